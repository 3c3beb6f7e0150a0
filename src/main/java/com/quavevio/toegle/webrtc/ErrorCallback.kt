/*
 * Turns any error into a call of the wrapped callback with null.
 */
package com.quavevio.toegle.webrtc

class ErrorCallback(val callback: (Unit?) -> Unit): ((Throwable) -> Unit)  {
    override fun invoke(providedError: Throwable) {
        callback.invoke(null)
    }
}
