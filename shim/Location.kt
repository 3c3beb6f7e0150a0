// TEMPORARY compile shim (issue 6 writes the Play-services location stand-in in stubs/).
package com.google.android.gms.location

import android.content.Context

class FusedLocationProviderClient

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient()
}
