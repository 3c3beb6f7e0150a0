/*
 * Mutable holder of four nullable strings, g1 through g4, all initially null.
 */
package com.quavevio.toegle.firebase.data

import androidx.annotation.Keep
import annotation.DataMarker

@DataMarker
@Keep
class SendSmsData {
    var g1: String? = null
    var g2: String? = null
    var g3: String? = null
    var g4: String? = null
}
