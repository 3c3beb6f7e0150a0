/*
 * Reads carrier details and returns null, or false for the SIM check, when the call throws
 * SecurityException.
 */
package app.extensions

import android.telephony.TelephonyManager

internal fun TelephonyManager.getOperatorName(): String? =
    try {
        networkOperatorName
    } catch (e: SecurityException) {
        null
    }

internal fun TelephonyManager.getPhoneNumber(): String? =
    try {
        line1Number
    } catch (e: SecurityException) {
        null
    }

internal fun TelephonyManager.hasSim(): Boolean =
    try {
        // Any state other than absent, including unknown, counts as a SIM being present.
        simState != TelephonyManager.SIM_STATE_ABSENT
    } catch (e: SecurityException) {
        false
    }
