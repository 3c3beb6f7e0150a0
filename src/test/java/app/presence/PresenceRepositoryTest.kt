/*
 * Checks PresenceRepository's Firebase Realtime Database reads and writes. serverTime emits the
 * value at the forced-version path. updateLocation fails without a signed-in user and otherwise
 * writes lat and lon under that user. observeProtector emits each channel the protector sets for
 * this user. Each database change is followed by idleMain so listeners run before the observers
 * are checked.
 */
package app.presence

import android.location.Location
import app.firebase.paths.DatabasePaths
import app.idleMain
import app.readOnce
import app.signInWithGoogle
import com.google.firebase.auth.FirebaseAuthException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PresenceRepositoryTest {

    @Test fun serverTimeIsTheForcedVersionStamp() {
        // Any Long works here. serverTime must emit exactly the value stored at this path.
        DatabasePaths.toggleForceVersionRef().setValue(1625002141L)
        val time = PresenceRepository.serverTime.test()
        idleMain()
        time.assertValue(1625002141L)
    }

    @Test fun locationIsWrittenForTheSignedInUserOnly() {
        val fix = Location("gps").apply { latitude = 37.5; longitude = 127.0 }
        // Without a user, the error arrives at once as a FirebaseAuthException, and nothing is
        // written.
        PresenceRepository.updateLocation(fix).test().assertError(FirebaseAuthException::class.java)

        val uid = signInWithGoogle()
        val write = PresenceRepository.updateLocation(fix).test()
        idleMain()
        write.assertComplete()
        // The location node holds exactly the two keys lat and lon with the fix's coordinates.
        assertEquals(mapOf("lat" to 37.5, "lon" to 127.0), DatabasePaths.locationsRef(uid).readOnce(Map::class.java))
    }

    @Test fun protectorWatchGivesEachChannelSetForThisUser() {
        val uid = signInWithGoogle()
        // Subscribed before any channel exists. assertValues then proves no value came before the
        // first write and that both writes arrived, in order.
        val channels = PresenceRepository.observeProtector("p1").test()
        idleMain()
        DatabasePaths.protectedChannelRef("p1", uid).setValue("room-1")
        idleMain()
        DatabasePaths.protectedChannelRef("p1", uid).setValue("room-2")
        idleMain()
        channels.assertValues("room-1", "room-2")
    }
}
