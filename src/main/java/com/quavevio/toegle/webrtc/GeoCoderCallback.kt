/*
 * Decides whether a geocoded region code falls inside a list of supported regions and stores the
 * result with AppPreferences.setCctvSupportArea.
 */
package com.quavevio.toegle.webrtc

import preferences.AppPreferences
import com.quavevio.toegle.utils.Logger

class GeoCoderCallback(private val regions: List<String>) : ((String?) -> Unit) {
    override fun invoke(regionCode: String?) {

        Logger.instance.info("getKakaoGeoCoder: $regionCode")

        // A region matches when its text contains the code, so regions ["ab12", "cd"] with code
        // "12" count as inside. With an empty list, any returns false without reading the code;
        // otherwise a null code throws on the !!.
        fun Collection<String>.containsRegion(regionCode: String?) = any { it.contains(regionCode!!) }

        fun List<String>.checkServiceArea(regionCode: String?) {
            val isInArea = containsRegion(regionCode)
            // The flag is written on every call, so a code outside every region sets it back to
            // false.
            AppPreferences.setCctvSupportArea(isInArea)
            Logger.instance.debug("is cctv support area? $isInArea")
        }

        regions.checkServiceArea(regionCode)
    }

}
