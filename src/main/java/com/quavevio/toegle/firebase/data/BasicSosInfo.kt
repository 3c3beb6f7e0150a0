/*
 * Holds the fields of an SOS record, each with a default so the class can be built with no
 * arguments, and derives a map coordinate from lat and lon.
 */
package com.quavevio.toegle.firebase.data

import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng
import annotation.DataMarker

@DataMarker
@Keep
data class BasicSosInfo(
    val mcode: String = "",
    val device: String = "",
    val agency: String? = null,
    val name: String? = null,
    val mobile: String? = null,
    val protector_name: String? = null,
    val protector_phone_number: String? = null,
    val protector_email: String? = null,
    val protector_uid: String? = null,
    val lat: Double? = null,
    val lon: Double? = null,
    val roomId: String? = null,
    val os: String? = null,
    val callSign: String? = null,
    val isSms: Boolean = false,
    val isProtect: Boolean = false,
    val has_subscription_contents: Boolean = false,
    val cctv_mode: Boolean = false
) {
    /**
     * Yields null unless both coordinates are present and nonzero, so lat 37.5 with lon 0.0 gives
     * null rather than a point.
     */
    val latLng: LatLng?
        get() = if (
            lat != null && lon != null &&
            lat != 0.0 && lon != 0.0
        ) LatLng(lat, lon) else null
}
