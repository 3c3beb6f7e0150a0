package app.firebase.sync

import app.firebase.paths.DatabasePaths
import com.quavevio.toegle.utils.Logger
import com.google.firebase.database.DatabaseReference
import wc.p_2
import wc.q_2

/**
 * Writes the user's profile data to /users/{uid}.
 */
object UserInfoUploader {

    /**
     * The uid is used both as the path segment and as a stored uid field.
     */
    fun uploadUserInfo(uid: String, name: String, mobile: String, operator: String, email: String, imageUrl: String?): p_2<UploadResult> {
        Logger.debug("Upload DB info : $uid $name $mobile $operator $email $imageUrl")
        return p_2.c { subscriber: q_2<UploadResult> ->
            writeUserInfo(uid, name, mobile, operator, email, imageUrl, subscriber)
        }
    }

    private fun writeUserInfo(uid: String, name: String, mobile: String, operator: String, email: String, imageUrl: String?, subscriber: q_2<UploadResult>) {
        // Only image_url may be null. The other five values are non-null strings.
        val userData = mapOf("uid" to uid, "name" to name, "mobile" to mobile, "operator" to operator, "email" to email, "image_url" to imageUrl)
        DatabasePaths.userRef(uid).C(userData) { databaseError: d9.a_2?, _: DatabaseReference ->
            notifyResult(subscriber, databaseError)
        }
    }

    private fun notifyResult(subscriber: q_2<UploadResult>, databaseError: d9.a_2?) {
        // A write error never reaches the subscriber as an error. It becomes UNKNOWN and the error
        // object is dropped.
        if (databaseError == null) subscriber.onSuccess(UploadResult.OK) else subscriber.onSuccess(UploadResult.UNKNOWN)
    }
}
