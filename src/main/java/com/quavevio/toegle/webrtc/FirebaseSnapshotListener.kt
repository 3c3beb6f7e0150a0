/*
 * Reads a SendSmsData record from a Firebase snapshot, keeps the phone numbers among g1 to g4 that
 * pass PhoneNumberUtils.isGlobalPhoneNumber, and asks the activity's URL shortener to shorten a
 * maps link built from the stored coordinates. The shortened link and the number list then go to
 * PhoneNumberSmsCallback, which sends the texts. Cancelled reads do nothing.
 */
package com.quavevio.toegle.webrtc

import android.telephony.PhoneNumberUtils
import com.quavevio.toegle.firebase.data.SendSmsData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class FirebaseSnapshotListener(private val latitude: Double?,
                               private val longitude: Double?,
                               private val activity: CameraActivity
        ): ValueEventListener {
    override fun onCancelled(dataError: DatabaseError) {
    }

    override fun onDataChange(snapShot: DataSnapshot) {

        // A missing node stops here, so no link is shortened and no SMS goes out.
        if (snapShot.value == null) {
            return
        }

        val phoneNumberList: ArrayList<String> = ArrayList()
        val sb = StringBuilder()
        val smsData: SendSmsData? = snapShot.getValue(SendSmsData::class.java)
        // If the snapshot cannot be mapped to SendSmsData, the list stays empty but the link is
        // still shortened, and the callback then has no numbers to text.
        if (smsData != null) {

            val allPhoneNumbers = listOfNotNull(smsData.g1,
                    smsData.g2,
                    smsData.g3,
                    smsData.g4)
                    .filter { PhoneNumberUtils.isGlobalPhoneNumber(it) }

            // phoneNumberList keeps the numbers in g1 to g4 order; null fields are dropped and
            // duplicates are kept.
            for (phone in allPhoneNumbers)
                if (sb.isNotEmpty()) {
                    sb.append(";")
                    sb.append(phone)
                    phoneNumberList.add(phone)

                } else {
                    sb.append(phone)
                    phoneNumberList.add(phone)
                }
        }

        // A null latitude or longitude is written into the link as the text null by Kotlin string
        // templates.
        activity.getUrlShortener()
                .shorten("http://maps.google.com/maps?q=$latitude,$longitude",
                        PhoneNumberSmsCallback(activity, phoneNumberList, latitude, longitude))

    }
}
