package app.firebase.sync

import android.location.Location
import android.os.Build
import preferences.AppPreferences
import app.extensions.observeSingle
import app.firebase.paths.DatabasePaths
import com.quavevio.toegle.firebase.data.BasicSosInfo
import com.quavevio.toegle.firebase.data.ProtectorInfo
import com.quavevio.toegle.firebase.data.ToegleUserData
import com.quavevio.toegle.utils.Logger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import devices.ChannelCode
import devices.DeviceType
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.rxkotlin.Singles

/**
 * Builds an SOS record from the current user's and protector's data
 * and writes it to /sos/{uid}/{callDate}.
 */
object SosReporter {

    fun reportSos(
        mobile: String?,
        callDate: String,
        location: Location?
    ): Completable {
        // If there is no current user or its uid is null, nothing is read or written, and the result
        // carries a FirebaseAuthException.
        val uid = FirebaseAuth.getInstance().currentUser?.uid
            ?: return Completable.error(FirebaseAuthException("CurrentUser", "current user or uid is null"))

        // Both nodes are read, and the two results are paired as (userResult, protectorResult) below.
        val userSource = DatabasePaths.userRef(uid).observeSingle(ToegleUserData::class.java)
        val protectorSource = DatabasePaths.protectorRef(uid).observeSingle(ProtectorInfo::class.java)
        return Singles.zip(userSource, protectorSource)
            .map { (userResult, protectorResult) ->
                val userInfo = userResult.getOrThrow()
                // If either read failed, getOrThrow stops the chain, so no SOS record is written
                // with user or protector data missing.
                val protectorInfo = protectorResult.getOrThrow()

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
                    mcode = channel,
                    device = deviceType,
                    agency = userInfo.operator,
                    name = userInfo.name,
                    mobile = userInfo.mobile,
                    protector_name = protectorInfo.name,
                    protector_phone_number = protectorInfo.mobile,
                    protector_email = protectorInfo.email,
                    protector_uid = protectorInfo.uid,
                    lat = location?.latitude,
                    lon = location?.longitude,
                    callSign = mobile,
                    os = "android",
                    isSms = true,
                    isProtect = AppPreferences.isProtectorFlag()
                )
            }
            .flatMap {  createSosSingle(uid, callDate, it) }
            .doOnSuccess { result ->
                Logger.debug("Firebase Database Upload SOS Info : " + result)
            }
            .ignoreElement()
    }


    private fun createSosSingle(uid: String, callDate: String, info: BasicSosInfo): Single<UploadResult> {
        return Single.create { subscriber: SingleEmitter<UploadResult> ->
            writeSos(uid, callDate, info, subscriber)
        }
    }

    private fun writeSos(uid: String, callDate: String, sosInfo: BasicSosInfo, subscriber: SingleEmitter<UploadResult>) {
        // The path is keyed by callDate, so two reports with the same callDate for one user target
        // the same node.
        DatabasePaths.sosRef(uid, callDate).setValue(sosInfo) { databaseError: DatabaseError?, _: DatabaseReference ->
            notifySosResult(subscriber, databaseError)
        }
    }

    private fun notifySosResult(subscriber: SingleEmitter<UploadResult>, databaseError: DatabaseError?) {
        // A write error fails the chain, so the returned completable does not complete.
        if (databaseError == null) subscriber.onSuccess(UploadResult.OK) else subscriber.onError(databaseError.toException())
    }

}
