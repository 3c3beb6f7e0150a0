/*
 * Texts a protector's mobile number with a shortened link. The message is the localized prefix,
 * filled with the saved user name, followed by a space and the link. Nothing is sent when the link
 * is null or the device has no SIM.
 */
package com.quavevio.toegle.webrtc

import android.telephony.SmsManager
import android.util.Log
import app.extensions.hasSim
import preferences.AppPreferences
import com.quavevio.toegle.R
import com.quavevio.toegle.firebase.data.ProtectorInfo
import org.jetbrains.anko.telephonyManager

class SendSmsCallback(private val activity: CameraActivity,
                      private val protectorInfo: ProtectorInfo): ((String?) -> Unit) {

    override fun invoke(shortenUrl: String?) {

        if (shortenUrl == null) {
            return
        }

        val isSimReady = activity.telephonyManager.hasSim()
        if (isSimReady.not()) {
            return
        }

        Log.d("CameraActivity", "SEND SMS : ${protectorInfo.mobile}")

        val smsMessage = activity.getString(R.string.toegle_sms_prefix, AppPreferences.getUserName()) + " " + shortenUrl
        // The null-safe call skips sending if no default SmsManager is returned; no sent or
        // delivery intents are given, so the result of the send is not reported.
        val smsManager: SmsManager? = SmsManager.getDefault()
        smsManager?.sendTextMessage(protectorInfo.mobile, null, smsMessage, null, null)
    }
}
