/*
 * Checks data pieces under Robolectric: that the paired AppPreferences names share keys and
 * defaults, that the TURN repository delivers what is written to its database node, that unique
 * ids follow the signed-in user, that session settings come from manifest meta-data, and that
 * saved state survives a save and restore through SavedStateController.
 */
package app

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistryOwner
import app.savedstate.SavedStateController
import com.google.firebase.database.FirebaseDatabase
import com.quavevio.toegle.utils.UniqueIdGenerator
import org.bradarex.apprtc.turnserver.TurnInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences
import sessions.ManifestSessionConfig
import turn.TurnRepository
import kotlin.time.Duration.Companion.minutes

@RunWith(RobolectricTestRunner::class)
class DataPiecesTest {

    @Test fun valuesWrittenUnderOneNameAreReadUnderTheOther() {
        AppPreferences.SAVED_SERIAL_NUMBER = "TS-1"
        AppPreferences.TOUCH_LISTEN_ENABELED = true
        AppPreferences.GOV_SERIAL_VERIFIED = true
        assertEquals(listOf("TS-1", "TS-1"), listOf(AppPreferences.getSerialNumber(), AppPreferences.getTouchsoriSerial()))
        assertTrue(AppPreferences.isTouchSoriEnabled() && AppPreferences.isTouchRegistered())

        AppPreferences.setUserPhoneNumber("010-0")
        assertEquals("010-0", AppPreferences.phoneNumber())
        // Nothing has written the location flag yet, so it reads its default true; after the write
        // both negated readers flip.
        assertFalse(AppPreferences.isLocationRestricted())
        AppPreferences.setLocationSendingAllowed(false)
        assertTrue(AppPreferences.isLocationRestricted() && !AppPreferences.isEnabled())
    }

    @Test fun turnServerIsReadFromTheDatabase() {
        FirebaseDatabase.getInstance().reference.child("turns").setValue(TurnInfo("secret", "turn:example.org", "kim"))
        val turn = TurnRepository.observeTurns().test()
        // The written value reaches the observer only once the main looper runs what was queued.
        idleMain()
        turn.assertValue(TurnInfo("secret", "turn:example.org", "kim"))
    }

    @Test fun uniqueIdsStartWithTheSignedInUser() {
        val uid = signInWithGoogle("first")
        // The uid followed by two to four digits: for uid abc, abc07 and abc1234 match but abc7
        // does not.
        assertTrue(UniqueIdGenerator.INSTANCE.nextId().matches(Regex("$uid\\d{2,4}")))
        val other = signInWithGoogle("second")
        // After a second sign-in the prefix must change, so the generator can't keep the first
        // user's uid.
        assertTrue(UniqueIdGenerator.INSTANCE.nextId().startsWith(other))
    }

    @Test fun sessionSettingsComeFromManifestMetaData() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply {
                putBoolean("firebase_sessions_enabled", true)
                putInt("firebase_sessions_sessions_restart_timeout", 1800)
            }
        val config = ManifestSessionConfig(app)
        assertEquals(true, config.sessionsEnabled)
        // 1800 must come back as 30 minutes, so the value is read as seconds; samplingRate, never
        // set, stays null.
        assertEquals(30.minutes, config.sessionsRestartTimeout)
        assertNull(config.samplingRate)
    }

    private class Owner : SavedStateRegistryOwner {
        /**
         * Declared before controller, so getLifecycle already returns it when
         * SavedStateController.create(this) runs.
         */
        private val lifecycle = LifecycleRegistry(this)
        val controller = SavedStateController.create(this)
        override fun getLifecycle() = lifecycle
        override fun getSavedStateRegistry() = controller.registry
        fun moveTo(state: Lifecycle.State) = lifecycle.setCurrentState(state)
    }

    @Test fun savedStateIsSavedAndRestoredThroughTheRegistry() {
        val first = Owner()
        first.controller.performRestore(null)
        first.controller.registry.registerSavedStateProvider("form") { Bundle().apply { putString("name", "Kim") } }
        val saved = Bundle()
        // performSave collects each registered provider's Bundle into saved under that provider's
        // key.
        first.controller.performSave(saved)

        val second = Owner()
        second.controller.performRestore(saved)
        // consumeRestoredStateForKey returns the form bundle once; a second call for the same key
        // gives null.
        assertEquals("Kim", second.controller.registry.consumeRestoredStateForKey("form")!!.getString("name"))

        val started = Owner()
        started.moveTo(Lifecycle.State.STARTED)
        // Restoring after the lifecycle has reached STARTED must throw.
        assertThrows(IllegalStateException::class.java) { started.controller.performRestore(saved) }
    }
}
