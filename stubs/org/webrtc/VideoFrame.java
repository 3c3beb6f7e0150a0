// Stand-in for the WebRTC Android library (not served here; the camera and the call's far end are
// not on these machines). Only the members the app calls; nothing is streamed.
// A frame here carries its pixels as a Bitmap.
package org.webrtc;

import android.graphics.Bitmap;

public class VideoFrame {
    private final Bitmap bitmap;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Bitmap bitmap, int rotation, long timestampNs) {
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
