// Stand-in for the Play services Drive API's DriveResourceClient (see Drive): each call is done on
// the Drive stand-in at once and its task is complete when returned.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import standin.DriveServer;

/**
 * Every call reads or writes DriveServer directly and returns an already completed Task, and an
 * IOException comes back as a failed task rather than being thrown.
 */
public class DriveResourceClient {
    DriveResourceClient() {
    }

    public Task<DriveFolder> getRootFolder() {
        return Tasks.forResult(new DriveFolder(new DriveId(DriveServer.ROOT)));
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changes) {
        File folder = changes.metadata.clone().setMimeType(DriveServer.FOLDER_MIME_TYPE);
        return create(parent, folder, new byte[0], DriveFolder::new);
    }

    public Task<MetadataBuffer> query(Query query) {
        try {
            List<Metadata> found = new ArrayList<>();
            // Scans every stored file, trashed ones included unless the query filters them out.
            for (File file : DriveServer.get().files()) if (query.test(file)) found.add(new Metadata(file));
            return Tasks.forResult(new MetadataBuffer(found));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null));
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changes, DriveContents contents) {
        return create(parent, changes.metadata, contents.written.toByteArray(), DriveFile::new);
    }

    private static <T> Task<T> create(DriveFolder parent, File metadata, byte[] content, Function<DriveId, T> resource) {
        try {
            File inFolder = metadata.clone().setParents(new ArrayList<>(List.of(parent.driveId.resourceId)));
            return Tasks.forResult(resource.apply(new DriveId(DriveServer.get().create(inFolder, content).getId())));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
