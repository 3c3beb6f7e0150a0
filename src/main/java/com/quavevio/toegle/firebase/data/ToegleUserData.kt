/*
 * Mutable user record of nullable strings, all starting null, so it can be created empty and
 * filled field by field.
 */
package com.quavevio.toegle.firebase.data

import androidx.annotation.Keep
import annotation.DataMarker

@DataMarker
@Keep
class ToegleUserData {
    var uid: String? = null
    var mobile: String? = null
    var email: String? = null
    var name: String? = null
    var image_url: String? = null
    var operator: String? = null
    var touch_serial: String? = null
    /**
     * The expiry is kept as raw text, and nothing here parses or checks it.
     */
    var touch_expire_date: String? = null
    var token: String? = null
}
