/*
 * Hands out a new LocationProvider on every invocation, so callers never share an instance.
 */
package com.quavevio.toegle.webrtc

import app.location.LocationProvider

object  ClientFactory: (() -> LocationProvider) {
    override fun invoke(): LocationProvider {
        return LocationProvider()
    }
}
