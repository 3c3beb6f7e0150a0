// Stand-in for the WebRTC Android library (not served here; the camera and the call's far end are
// not on these machines). Only the members the app calls; nothing is streamed.
// A camera session's state, under the names CameraSessionController reads by reflection.
package org.webrtc;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.view.Surface;

class Camera2Session {
    private CameraCaptureSession captureSession;
    private CameraDevice cameraDevice;
    private CameraEnumerationAndroid.CaptureFormat captureFormat;
    private Surface surface;
    private Handler cameraThreadHandler;
    /**
     * Only the format and the handler are set; the camera objects stay null and fpsUnitFactor
     * stays 1.
     */
    private int fpsUnitFactor = 1;
    private CameraCharacteristics cameraCharacteristics;

    Camera2Session(CameraEnumerationAndroid.CaptureFormat captureFormat, Handler cameraThreadHandler) {
        this.captureFormat = captureFormat;
        this.cameraThreadHandler = cameraThreadHandler;
    }
}
