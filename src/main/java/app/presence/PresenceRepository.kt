package app.presence

import android.location.Location
import app.extensions.observeSingle
import app.extensions.observeValue
import app.extensions.setValue
import app.firebase.paths.DatabasePaths
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/** The user's presence on the database: where the user is, and what the server asks of the app. */
object PresenceRepository {

    /** The stamp at /versions/toegle_force; an app built before it must be updated. */
    val serverTime: Single<Long>
        get() = DatabasePaths.toggleForceVersionRef().observeSingle(Long::class.javaObjectType).map { it.getOrThrow() }

    /** Writes the fix to /users/{uid}/locations. */
    fun updateLocation(location: Location): Completable {
        val uid = currentUid() ?: return Completable.error(noUser())
        return setValue(DatabasePaths.locationsRef(uid), mapOf("lat" to location.latitude, "lon" to location.longitude))
    }

    /** Each camera channel that the protector's node holds for this user, as it is set. */
    fun observeProtector(protectorUid: String): Observable<String> {
        val uid = currentUid() ?: return Observable.error(noUser())
        return DatabasePaths.protectedChannelRef(protectorUid, uid).observeValue(String::class.java)
            .filter { it.isSuccess }
            .map { it.getOrThrow() }
    }

    private fun currentUid() = FirebaseAuth.getInstance().currentUser?.uid

    private fun noUser() = FirebaseAuthException("CurrentUser", "current user or uid is null")
}
