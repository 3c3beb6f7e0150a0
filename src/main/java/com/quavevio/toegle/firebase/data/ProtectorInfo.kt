/*
 * Immutable protector record whose four fields are all nullable and default to null.
 */
package com.quavevio.toegle.firebase.data

import androidx.annotation.Keep
import annotation.DataMarker

@DataMarker
@Keep
data class ProtectorInfo(
    val name: String? = null,
    val mobile: String? = null,
    val email: String? = null,
    val uid: String? = null
)
