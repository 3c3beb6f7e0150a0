// Stand-in for the Play services Drive API's DriveFolder (see Drive).
package com.google.android.gms.drive;

public class DriveFolder {
    final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }
}
