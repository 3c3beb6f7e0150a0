/*
 * Merges a user's profile fields into /users/{uid} and reports the outcome as a Single of
 * UploadResult. uploadUserInfo logs its input and defers the write into Single.create.
 * writeUserInfo then sends one updateChildren call, and notifyResult maps its callback.
 */
package app.firebase.sync

import app.firebase.paths.DatabasePaths
import com.quavevio.toegle.utils.Logger
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * Writes the user's profile data to /users/{uid}.
 */
object UserInfoUploader {

    fun uploadUserInfo(uid: String, name: String, mobile: String, operator: String, email: String, imageUrl: String?): Single<UploadResult> {
        // Runs when the method is called, even if the returned Single is never subscribed.
        Logger.debug("Upload DB info : $uid $name $mobile $operator $email $imageUrl")
        return Single.create { subscriber: SingleEmitter<UploadResult> ->
            writeUserInfo(uid, name, mobile, operator, email, imageUrl, subscriber)
        }
    }

    private fun writeUserInfo(uid: String, name: String, mobile: String, operator: String, email: String, imageUrl: String?, subscriber: SingleEmitter<UploadResult>) {
        // A null imageUrl removes image_url from the node instead of storing it. Keys outside this
        // map are kept.
        val userData = mapOf("uid" to uid, "name" to name, "mobile" to mobile, "operator" to operator, "email" to email, "image_url" to imageUrl)
        DatabasePaths.userRef(uid).updateChildren(userData) { databaseError: DatabaseError?, _: DatabaseReference ->
            notifyResult(subscriber, databaseError)
        }
    }

    private fun notifyResult(subscriber: SingleEmitter<UploadResult>, databaseError: DatabaseError?) {
        // Failures also arrive through onSuccess, as UNKNOWN.
        if (databaseError == null) subscriber.onSuccess(UploadResult.OK) else subscriber.onSuccess(UploadResult.UNKNOWN)
    }
}
