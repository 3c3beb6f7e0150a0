/*
 * Passes permission-request errors to the given Logger's e method.
 */
package com.quavevio.toegle.webrtc

import com.quavevio.toegle.utils.Logger

class PermissionErrorLogger(private val receiver: Logger): ((Throwable) -> Unit) {
    override fun invoke(providedError: Throwable) {
        receiver.e(providedError)
    }
}
