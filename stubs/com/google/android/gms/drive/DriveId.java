// Stand-in for the Play services Drive API's DriveId (see Drive): a file's id in the Drive stand-in.
package com.google.android.gms.drive;

public class DriveId {
    final String resourceId;

    DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }
}
