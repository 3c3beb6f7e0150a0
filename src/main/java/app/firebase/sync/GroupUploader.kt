package app.firebase.sync

import app.firebase.paths.DatabasePaths
import com.google.firebase.database.DatabaseReference
import wc.p_2
import wc.q_2

/**
 * Writes the four group values g1..g4 to /users/{uid}/sms.
 */
object GroupUploader {

    /**
     * The write happens inside the lambda passed to p_2.c, not directly in this call.
     */
    fun uploadGroups(uid: String, group1: String?, group2: String?, group3: String?, group4: String?): p_2<UploadResult> {
        return p_2.c { subscriber: q_2<UploadResult> ->
            writeGroups(group1, group2, group3, group4, uid, subscriber)
        }
    }

    private fun writeGroups(group1: String?, group2: String?, group3: String?, group4: String?, uid: String, subscriber: q_2<UploadResult>) {
        // Null groups stay in the map as null values under their g1..g4 keys.
        val userData = mapOf("g1" to group1, "g2" to group2, "g3" to group3, "g4" to group4)
        DatabasePaths.smsRef(uid).C(userData) { databaseError: d9.a_2?, _: DatabaseReference ->
            notifyResult(subscriber, databaseError)
        }
    }

    private fun notifyResult(subscriber: q_2<UploadResult>, databaseError: d9.a_2?) {
        // Failures also go through onSuccess, so subscribers must check for UNKNOWN instead of
        // expecting an error.
        if (databaseError == null) {
            subscriber.onSuccess(UploadResult.OK)
        } else {
            subscriber.onSuccess(UploadResult.UNKNOWN)
        }
    }
}
