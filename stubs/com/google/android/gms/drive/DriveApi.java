// Stand-in for the Play services Drive API's DriveApi result types (see Drive).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

public interface DriveApi {
    interface DriveIdResult extends Result {
        DriveId getDriveId();
    }

    interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }
}
