/*
 * Receives a shortened location link and sends it, with the coordinates, to each stored phone
 * number through CameraActivity.callSendSmsToNumber. The sending runs on the activity's UI thread
 * because the shortener may call back on another thread.
 */
package com.quavevio.toegle.webrtc

class PhoneNumberSmsCallback(private val activity: CameraActivity,
                             private val phoneNumbers: ArrayList<String>,
                             private val latitude: Double?,
                             private val longitude: Double?): ((String?) -> Unit) {

    override fun invoke(shortenUrl: String?) {

        // A null link means nothing is sent to anyone.
        if (shortenUrl == null) {
            return
        }

        activity.runOnUiThread {
            sendSmsToAll(phoneNumbers,
                    activity,
                    latitude,
                    longitude,
                    shortenUrl)
        }
    }

    companion object {

        /**
         * Sends one message per list entry in list order, so a duplicate number gets two texts and
         * an empty list sends nothing.
         */
        private fun sendSmsToAll(phoneNumberList: ArrayList<String>,
                                 activity: CameraActivity,
                                 latitude: Double?,
                                 longitude: Double?,
                                 showUrl: String) {
            for (phoneNumber in phoneNumberList) {
                CameraActivity.callSendSmsToNumber(activity,
                        latitude,
                        longitude,
                        phoneNumber,
                        showUrl)
            }
        }
    }
}
