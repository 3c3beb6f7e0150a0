// Stand-in for Firebase Cloud Storage's FirebaseStorage: the Storage server can't be reached here, so
// the bytes are kept under the app's files (firebase-storage/<path>) and a file URL to them is the
// download URL. Only the members the app calls are here.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /** One bucket per application, under that application's files. */
    public static synchronized FirebaseStorage getInstance() {
        File root = new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage");
        if (instance == null || !instance.root.equals(root)) instance = new FirebaseStorage(root);
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
