/*
 * Calls CameraActivity.callAttachFrameListener on the held activity whenever invoked, whatever
 * Boolean it is given.
 */
package com.quavevio.toegle.webrtc

class EnableCallback(private val activity: CameraActivity) : ((Boolean) -> Unit) {
    override fun invoke(enabled: Boolean) {
        CameraActivity.callAttachFrameListener(activity)
    }
}
