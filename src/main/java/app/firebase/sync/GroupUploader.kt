/*
 * Merges four group values into a user's sms node and reports the outcome through an RxJava
 * Single. uploadGroups defers the write into Single.create, writeGroups sends one updateChildren
 * call, and notifyResult turns its callback into an UploadResult.
 */
package app.firebase.sync

import app.firebase.paths.DatabasePaths
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * Writes the four group values g1..g4 to /users/{uid}/sms.
 */
object GroupUploader {

    /**
     * The write happens inside the lambda passed to Single.create, not directly in this call.
     */
    fun uploadGroups(uid: String, group1: String?, group2: String?, group3: String?, group4: String?): Single<UploadResult> {
        return Single.create { subscriber: SingleEmitter<UploadResult> ->
            writeGroups(group1, group2, group3, group4, uid, subscriber)
        }
    }

    private fun writeGroups(group1: String?, group2: String?, group3: String?, group4: String?, uid: String, subscriber: SingleEmitter<UploadResult>) {
        // updateChildren changes only g1 to g4 and keeps the other children of sms. A null group
        // deletes that key.
        val userData = mapOf("g1" to group1, "g2" to group2, "g3" to group3, "g4" to group4)
        DatabasePaths.smsRef(uid).updateChildren(userData) { databaseError: DatabaseError?, _: DatabaseReference ->
            notifyResult(subscriber, databaseError)
        }
    }

    private fun notifyResult(subscriber: SingleEmitter<UploadResult>, databaseError: DatabaseError?) {
        if (databaseError == null) {
            subscriber.onSuccess(UploadResult.OK)
        } else {
            // Errors also end in onSuccess, so subscribers must check for UNKNOWN rather than rely
            // on onError.
            subscriber.onSuccess(UploadResult.UNKNOWN)
        }
    }
}
