package com.quavevio.toegle.webrtc

import android.location.Location
import preferences.AppPreferences
import app.time.TimestampFormatter
import com.quavevio.toegle.ui.dev.network.GeoCoderRepository
import d9.a_2
import d9.g_2

class LocationValueListener(private val activity: CameraActivity,
                            private val location: Location,
                            private val protectorId: String
): g_2 {
    /**
     * Database errors are ignored, so none of the steps below run then.
     */
    override fun a(databaseError: a_2) {
    }

    override fun b(dataSnapshot: com.google.firebase.database.a_2) {

        val cctvRegions: ArrayList<String> = ArrayList()

        // Children with a null value are skipped.
        dataSnapshot.d().mapNotNull { it.e() }
                .forEach { cctvRegions.add(it) }

        // Outside the Korean locale the support area is set to false without geocoding.
        if (CameraActivity.isKoreanLocaleOf(activity)) {

            location.let {
                GeoCoderRepository().getRegionCode(it.latitude, it.longitude)
                        .t(GeoCoderCallback(cctvRegions), GeoCoderErrorLogger)
                        .also {
                            qd.a_2
                                    .a(it, activity.getMainDisposables())
                        }
            }

        } else {
            AppPreferences.setCctvSupportArea(false)
        }

        // The label is set here because the SOS upload below reads it back with !!.
        activity.setDeviceLabel(TimestampFormatter.instance.currentTimestamp())

        activity.callNotifyProtector(protectorId)

        // The protector is notified on every snapshot; the SOS upload and location SMS happen only
        // while no SOS is recorded as sent.
        if (AppPreferences.isSosSent().not()) {
            val label = activity.getDeviceLabel()!!
            activity.callUploadSos(protectorId, label, location)
            location.let {
                activity.callSendSmsLocation(it.latitude, it.longitude)
            }
        }
    }
}
