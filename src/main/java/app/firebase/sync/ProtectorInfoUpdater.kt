/*
 * Builds a map of name, mobile and email for /users/{uid}/protector and returns the Completable
 * from the shared setValue helper.
 */
package app.firebase.sync

import app.extensions.setValue
import app.firebase.paths.DatabasePaths
import io.reactivex.Completable

/**
 * Writes the protector's name, mobile and email to /users/{uid}/protector.
 */
object ProtectorInfoUpdater {

    fun updateProtectorInfo(
        uid: String,
        name: String,
        mobile: String,
        email: String
    ): Completable {
        val dataList = mapOf("name" to name, "mobile" to mobile, "email" to email)
        return setValue(DatabasePaths.protectorRef(uid), dataList)
    }
}
