// Stand-in for the Play services Drive API's DriveFile (see Drive): deletes and opens the file in the
// Drive stand-in.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.FileNotFoundException;

import standin.DriveServer;

public class DriveFile {
    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

    public interface DownloadProgressListener {
    }

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        boolean deleted = DriveServer.get().delete(driveId.resourceId);
        return new PendingResult<>(deleted ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR));
    }

    /**
     * Ignores the client, mode checks and progress listener; a missing file gives an error status
     * with null contents.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
            DownloadProgressListener listener) {
        DriveContents contents;
        try {
            contents = new DriveContents(ParcelFileDescriptor.open(DriveServer.get().contentFile(driveId.resourceId), mode));
        } catch (FileNotFoundException e) {
            contents = null;
        }
        DriveContents opened = contents;
        return new PendingResult<>(new DriveApi.DriveContentsResult() {
            @Override
            public DriveContents getDriveContents() {
                return opened;
            }

            @Override
            public Status getStatus() {
                return opened != null ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR);
            }
        });
    }
}
