// Stand-in for the Play services Drive API's DriveContents (see Drive): new contents gather the bytes
// written to them; opened contents read the stored file.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class DriveContents {
    final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final ParcelFileDescriptor opened;

    DriveContents(ParcelFileDescriptor opened) {
        this.opened = opened;
    }

    public OutputStream getOutputStream() {
        return written;
    }

    public ParcelFileDescriptor getParcelFileDescriptor() {
        return opened;
    }
}
