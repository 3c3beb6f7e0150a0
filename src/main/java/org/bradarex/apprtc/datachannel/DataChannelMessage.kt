/*
 * Pairs optional device status details with an optional integer command, and gives non-null
 * coordinate accessors over the nullable lat and lon.
 */
package org.bradarex.apprtc.datachannel

import androidx.annotation.Keep

@Keep
data class DataChannelMessage(
    val deviceInfo: DeviceInfo?,
    val command: Int?
) {
    @Keep
    data class DeviceInfo(
        val deviceName: String?,
        val resolution: String?,
        val battery: Int?,
        val screenOrientation: Int?,
        val availableTorch: Boolean?,
        val motionDetect: Boolean?,
        val nightVision: Boolean?,
        val lat: Double?,
        val lon: Double?,
        val key_call_date: String?,
        val cctv_region: Boolean,
        val country_code: String?
    ) {
        /**
         * Returns 0.0 when lat is null, so a missing latitude reads the same as a real 0.0.
         */
        val latitude: Double
            get() = lat ?: 0.0

        val longitude: Double
            get() = lon ?: 0.0
    }
}
