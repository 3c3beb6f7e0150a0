/*
 * Tests the SOS screen that a signed-in user without a subscription lands on. setUp grants
 * location and SMS permissions, readies the SIM and GPS, and writes one protector and an SMS list
 * to the database. openAndLocate enters the SOS flow and keeps feeding GPS fixes until a test's
 * condition holds. The tests then check the recorded texts, the sos report in the database, how
 * the local link shortener is used and the move on to billing.
 */
package com.quavevio.toegle.ui

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import app.RecordingSmsManager
import app.awaitMain
import app.extensions.openSosScreen
import app.firebase.paths.DatabasePaths
import app.readOnce
import app.signInWithGoogle
import bitly.Bitly
import com.google.firebase.database.FirebaseDatabase
import com.quavevio.toegle.billing.ui.BillingMainActivity
import com.quavevio.toegle.service.enterSos
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences
import standin.ShortenerServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FreeUserActionActivityTest {
    /**
     * Declared as a getter, so each use reads the current application instead of one captured when
     * the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val shortener = ShortenerServer()
    private lateinit var uid: String

    @Before fun setUp() {
        // Clears texts recorded by an earlier test.
        RecordingSmsManager.texts.clear()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        uid = signInWithGoogle()
        AppPreferences.setUserName("Kim")
        DatabasePaths.protectorRef(uid).setValue(mapOf("name" to "Lee", "mobile" to "01099990000"))
        // Only g1 and g3 hold numbers, so texts go to them and to the protector, three in all.
        DatabasePaths.smsRef(uid).setValue(mapOf("g1" to "01022223333", "g2" to "call me!", "g3" to "01044445555"))
    }

    @After fun tearDown() = shortener.stop()

    private fun shortenerSettings(token: String) {
        // Points the shortener at the local server with the given token; Bitly is initialised
        // again so that it reads these settings.
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit().putString("shortener_url", shortener.url())
            .putString("shortener_access_token", token).commit()
        Bitly.initialize(app)
    }

    /** An SOS without a subscription opens the screen, which gets a GPS fix until the condition holds. */
    private fun openAndLocate(condition: () -> Boolean): FreeUserActionActivity {
        app.openSosScreen()
        val free = enterSos()
        // Without a subscription, the SOS entry leads to this screen.
        assertEquals(FreeUserActionActivity::class.java.name, free.component!!.className)
        val activity = Robolectric.buildActivity(FreeUserActionActivity::class.java, free).setup().get()
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 37.5644
            longitude = 126.9878
            time = System.currentTimeMillis()
            // The fix carries the current wall-clock and elapsed-time values.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        awaitMain {
            // A fix is simulated on every poll until the condition holds, so a location listener
            // registered late still gets one.
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
            condition()
        }
        return activity
    }

    /**
     * Reads the user's sos node once; it is null until a report is written.
     */
    private fun reports() = FirebaseDatabase.getInstance().reference.child("sos").child(uid).readOnce(Map::class.java)

    @Test fun sosIsReportedTextedToProtectorsThenBillingOpens() {
        shortenerSettings("token")
        val activity = openAndLocate { RecordingSmsManager.texts.size == 3 }
        assertEquals(setOf("01099990000", "01022223333", "01044445555"), RecordingSmsManager.texts.map { it.first }.toSet())
        for ((_, text) in RecordingSmsManager.texts) {
            // Each text must start with a link from the local shortener, whose address begins with
            // the server's URL.
            assertTrue(text!!.startsWith("SOS from Kim. My location: " + shortener.url()))
        }
        // One SOS writes exactly one report.
        assertEquals(1, reports()!!.size)

        // Billing opens and the screen finishes only after five seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(BillingMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test fun sosDoesNotWaitForTheStoreLinkToBeShortened() {
        // Without an access token no link is shortened.
        shortenerSettings("")
        // The condition waits only for the report, so the test passes before any text is sent;
        // finish then closes the screen.
        openAndLocate { reports() != null }.finish()
    }

    @Test fun withoutAShortLinkTheTextsCarryTheMapLink() {
        shortenerSettings("")
        openAndLocate { RecordingSmsManager.texts.size == 3 }.finish()
        for ((_, text) in RecordingSmsManager.texts) {
            // Without a short link, the map link is built from the fix: q= followed by latitude
            // 37.5644, a comma, and longitude 126.9878.
            assertEquals("SOS from Kim. My location: http://maps.google.com/maps?q=37.5644,126.9878", text)
        }
    }
}
