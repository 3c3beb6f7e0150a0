package app.firebase.sync

import app.extensions.setValue
import app.firebase.paths.DatabasePaths
import io.reactivex.Completable

/**
 * Writes protect = true to the invitation node of the given user.
 */
object ProtectFlagRepository {

    fun setProtectFlag(uid: String): Completable {
        // A map rather than a bare Boolean, so the flag is stored under the protect key of
        // /invitation/{uid}.
        val update: Map<String, Boolean> = mapOf(
            "protect" to true
        )
        return setValue(DatabasePaths.invitationRef(uid) , update)
    }


}
