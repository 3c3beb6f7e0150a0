/*
 * Plain mutable holder of three nullable link strings, each starting as null.
 */
package com.quavevio.toegle.firebase.data

import androidx.annotation.Keep
import annotation.DataMarker

@DataMarker
@Keep
class DeviceBuyLinkData{
    var flic: String? = null
    var quavevio_button: String? = null
    var touchsori: String? = null
}
