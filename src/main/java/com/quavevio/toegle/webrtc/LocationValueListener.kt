/*
 * Reacts to a Firebase read of supported CCTV regions: the child keys become the region list. When
 * the activity uses a Korean locale, the current location is geocoded and GeoCoderCallback checks
 * it against the list; otherwise the support flag is set to false. The listener then stamps the
 * device label, notifies the protector and, if no SOS has been sent yet, uploads one and texts the
 * location.
 */
package com.quavevio.toegle.webrtc

import android.location.Location
import preferences.AppPreferences
import app.time.TimestampFormatter
import com.quavevio.toegle.ui.dev.network.GeoCoderRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import io.reactivex.rxkotlin.addTo

class LocationValueListener(private val activity: CameraActivity,
                            private val location: Location,
                            private val protectorId: String
): ValueEventListener {
    override fun onCancelled(databaseError: DatabaseError) {
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {

        val cctvRegions: ArrayList<String> = ArrayList()

        dataSnapshot.children.mapNotNull { it.key }
                .forEach { cctvRegions.add(it) }

        if (CameraActivity.isKoreanLocaleOf(activity)) {

            location.let {
                // Geocoding runs asynchronously, so the support flag may be set after the steps
                // below have run. The subscription is added to the activity's main disposables so
                // it is released with them.
                GeoCoderRepository().getRegionCode(it.latitude, it.longitude)
                        .subscribe(GeoCoderCallback(cctvRegions), GeoCoderErrorLogger)
                        .addTo(activity.getMainDisposables())
            }

        } else {
            AppPreferences.setCctvSupportArea(false)
        }

        // The label has to be set before the !! read below, or that read could throw.
        activity.setDeviceLabel(TimestampFormatter.currentTimestamp())

        activity.callNotifyProtector(protectorId)

        // Once isSosSent reports true, later updates only refresh the label and notify the
        // protector.
        if (AppPreferences.isSosSent().not()) {
            val label = activity.getDeviceLabel()!!
            activity.callUploadSos(protectorId, label, location)
            location.let {
                activity.callSendSmsLocation(it.latitude, it.longitude)
            }
        }
    }
}
