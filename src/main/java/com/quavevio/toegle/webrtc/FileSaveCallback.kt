/*
 * Takes a saved file path and hands the file at that path to CameraActivity.callSaveVideo; a null
 * path is ignored.
 */
package com.quavevio.toegle.webrtc

import java.io.File

class FileSaveCallback(private val activity: CameraActivity):((String?) -> Unit) {
    override fun invoke(filePath: String?) {
        if (filePath == null) {
            return
        } else {
            CameraActivity.callSaveVideo(activity, File(filePath))
        }
    }
}
