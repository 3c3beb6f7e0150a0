/*
 * Handles WebRTC camera capturer events by saving the name of the camera being opened to
 * AppPreferences, so the current camera can be read back later; every other event is left empty.
 */
package com.quavevio.toegle.webrtc

import preferences.AppPreferences
import org.webrtc.CameraVideoCapturer

class CameraEventsLogger: CameraVideoCapturer.CameraEventsHandler {
    override fun onCameraError(errorDescription: String?) {
    }

    override fun onCameraDisconnected() {
    }

    override fun onCameraFreezed(errorDescription: String?) {
    }

    override fun onCameraOpening(cameraName: String?) {
        // The name is passed on as received, so a null name is stored as null.
        AppPreferences.setCurrentCamera(cameraName)
    }

    override fun onFirstFrameAvailable() {
    }

    override fun onCameraClosed() {
    }
}
