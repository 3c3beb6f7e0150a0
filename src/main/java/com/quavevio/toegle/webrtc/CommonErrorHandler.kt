/*
 * Sends any Throwable it receives to the context's processCommonError extension, using the Context
 * given when it was built.
 */
package com.quavevio.toegle.webrtc

import android.content.Context
import app.extensions.processCommonError

class CommonErrorHandler(private val context: Context) : (Throwable) -> Unit {
    override fun invoke(providedError: Throwable) {
        context.processCommonError(providedError)
    }
}
