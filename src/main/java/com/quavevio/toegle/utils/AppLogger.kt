/*
 * Forwards to Log.d under whatever tag the caller passes, unlike Logger's fixed tag.
 */
package com.quavevio.toegle.utils

import android.util.Log

/** Logs a message under the caller's own tag. */
object AppLogger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
