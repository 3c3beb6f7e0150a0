// Stand-in for the WebRTC Android library (not served here; the camera and the call's far end are
// not on these machines). Only the members the app calls; nothing is streamed.
package org.webrtc;

import android.content.Context;

public class Camera2Capturer extends CameraCapturer {
    public Camera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        // The context is not used, and no camera is opened.
        super(cameraName, eventsHandler);
    }
}
