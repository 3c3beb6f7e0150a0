package app.firebase.sync

import android.location.Location
import android.os.Build
import app.config.AppPreferences
import app.extensions.observeSingle
import app.firebase.paths.DatabasePaths
import com.quavevio.toegle.firebase.data.BasicSosInfo
import com.quavevio.toegle.firebase.data.ProtectorInfo
import com.quavevio.toegle.firebase.data.ToegleUserData
import com.quavevio.toegle.utils.Logger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.database.DatabaseReference
import devices.ChannelCode
import devices.DeviceType
import wc.b_2
import wc.p_2
import wc.q_2

/**
 * Builds an SOS record from the current user's and protector's data
 * and writes it to /sos/{uid}/{callDate}.
 */
object SosReporter {

    fun reportSos(
        mobile: String?,
        callDate: String,
        location: Location?
    ): b_2 {
        // If there is no current user or e() is null, nothing is read or written, and the result
        // carries a FirebaseAuthException.
        val uid = FirebaseAuth.getInstance().currentUser?.e()
            ?: return b_2.i(FirebaseAuthException("CurrentUser", "current user or uid is null"))

        // Both nodes are read, and the two results are paired as (r1, r2) below.
        val soures1 = observeSingle(DatabasePaths.userRef(uid), ToegleUserData::class.java)
        val soures2 = observeSingle(DatabasePaths.protectorRef(uid), ProtectorInfo::class.java)
        return qd.b_2.a_5.a(soures1, soures2)
            .p { (r1, r2) ->
                val userInfo = r1.getOrThrow()
                // If either read failed, getOrThrow stops the chain, so no SOS record is written
                // with user or protector data missing.
                val protectorInfo = r2.getOrThrow()

                val channel = ChannelCode.B2C.code
                // Flags are checked in the order AVOIR, SONIC, QUAVEVIO, and the first true one
                // wins. If none is set, the device model name is used.
                val deviceType = if (AppPreferences.isAvoir()) DeviceType.AVOIR.label
                    else if (AppPreferences.isSonic()) DeviceType.SONIC.label
                    else if (AppPreferences.isQuavevio()) DeviceType.QUAVEVIO.label
                    else Build.MODEL
                // lat and lon are null when location is null. callSign is the mobile argument, not
                // the stored user mobile.
                BasicSosInfo(
                    channel = channel,
                    deviceType = deviceType,
                    operator = userInfo.operator,
                    protectedName = userInfo.name,
                    protectedPhone = userInfo.mobile,
                    protectorName = protectorInfo.name,
                    protectorPhone = protectorInfo.mobile,
                    protectorEmail = protectorInfo.email,
                    protectorUid = protectorInfo.uid,
                    lat = location?.latitude,
                    lon = location?.longitude,
                    callSign = mobile,
                    method = "android",
                    isSms = true,
                    isProtect = AppPreferences.isProtectorFlag()
                )
            }
            .l {  createSosSingle(uid, callDate, it) }
            .i { result ->
                Logger.debug("Firebase Database Upload SOS Info : " + result)
            }
            .n()
    }


    private fun createSosSingle(uid: String, callDate: String, info: BasicSosInfo): p_2<UploadResult> {
        return p_2.c { subscriber: q_2<UploadResult> ->
            writeSos(uid, callDate, info, subscriber)
        }
    }

    private fun writeSos(uid: String, callDate: String, sosInfo: BasicSosInfo, subscriber: q_2<UploadResult>) {
        // The path is keyed by callDate, so two reports with the same callDate for one user target
        // the same node.
        DatabasePaths.sosRef(uid, callDate).A(sosInfo) { databaseError: d9.a_2?, _: DatabaseReference ->
            notifySosResult(subscriber, databaseError)
        }
    }

    private fun notifySosResult(subscriber: q_2<UploadResult>, databaseError: d9.a_2?) {
        // As elsewhere, a write error is reported through onSuccess as UNKNOWN.
        if (databaseError == null) subscriber.onSuccess(UploadResult.OK) else subscriber.onSuccess(UploadResult.UNKNOWN)
    }

}
