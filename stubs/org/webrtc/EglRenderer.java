// Stand-in for the WebRTC Android library (not served here; the camera and the call's far end are
// not on these machines). Only the members the app calls; nothing is streamed.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
