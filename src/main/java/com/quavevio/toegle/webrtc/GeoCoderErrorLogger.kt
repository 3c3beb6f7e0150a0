/*
 * Logs geocoding errors through the shared Logger.instance.
 */
package com.quavevio.toegle.webrtc

import com.quavevio.toegle.utils.Logger

object GeoCoderErrorLogger: (Throwable) -> Unit {
    override fun invoke(providedError: Throwable) {
        Logger.instance.e(providedError)
    }
}
