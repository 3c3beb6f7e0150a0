/*
 * Joins the given room through CameraActivity.callJoinRoom when the permission result arrives,
 * without checking whether permission was granted.
 */
package com.quavevio.toegle.webrtc

class PermissionCallback(private val activity: CameraActivity, private val roomId: String):((Boolean) -> Unit) {
    override fun invoke(isPermissionGranted: Boolean) {
        CameraActivity.callJoinRoom(activity, roomId)
    }
}
