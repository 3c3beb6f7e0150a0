// Stand-in for Firebase Cloud Storage's StorageReference (see FirebaseStorage): one object's place in
// the bucket. Uploads run on a background thread; listeners hear of them on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageReference {
    private static final Executor UPLOADS = Executors.newSingleThreadExecutor();
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Stores the bytes as this object (the real task is an UploadTask; the app only hears its outcome). */
    public Task<Void> putBytes(byte[] bytes) {
        return Tasks.call(UPLOADS, () -> {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return null;
        });
    }

    /** The URL of the stored object; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        // The check runs at call time, and the failure is a FileNotFoundException, not the
        // StorageException that Firebase gives for a missing object.
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException("Object does not exist: " + file));
        return Tasks.forResult(Uri.fromFile(file));
    }
}
