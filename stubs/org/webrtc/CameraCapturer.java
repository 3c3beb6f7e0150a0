// Stand-in for the WebRTC Android library (not served here; the camera and the call's far end are
// not on these machines). Only the members the app calls; nothing is streamed.
// No frames come from a camera here: a session holds only the chosen format, and frames reach the
// observer only when something feeds it.
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

abstract class CameraCapturer implements CameraVideoCapturer {
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private CapturerObserver capturerObserver;
    private Camera2Session currentSession;

    CameraCapturer(String cameraName, CameraEventsHandler eventsHandler) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer) {
        capturerObserver = observer;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
        // The capture starts at once on the calling thread, whereas WebRTC opens the camera on its
        // own thread and reports the start later.
        currentSession = new Camera2Session(new CameraEnumerationAndroid.CaptureFormat(width, height,
                new CameraEnumerationAndroid.CaptureFormat.FramerateRange(framerate, framerate)), new Handler(Looper.getMainLooper()));
        if (capturerObserver != null) capturerObserver.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() {
        if (currentSession == null) return;
        currentSession = null;
        if (capturerObserver != null) capturerObserver.onCapturerStopped();
        if (eventsHandler != null) eventsHandler.onCameraClosed();
    }

    @Override
    public void switchCamera() {
        // No other camera is chosen here.
        if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
    }

    @Override
    public void dispose() {
        stopCapture();
    }
}
