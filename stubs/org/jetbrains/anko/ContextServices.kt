// Stand-in for Anko's system-service extensions (Anko is not on Maven Central): only the ones the
// app calls.
package org.jetbrains.anko

import android.content.Context
import android.telephony.TelephonyManager
import android.view.LayoutInflater

val Context.telephonyManager: TelephonyManager
    get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)
