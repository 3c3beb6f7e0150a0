/*
 * Checks how an SOS request is routed and how the background report services are started and
 * stopped according to feature flags and stored preferences. The first test steps through three
 * states in order: a subscribed user with no SOS screen yet, a running camera screen that receives
 * a broadcast instead of a new launch, and SOS disabled, where only a toast appears. The second
 * test reads the service intents through startedServices(). Its assertions rely on each call
 * returning only the intents sent since the previous call.
 */
package app.extensions

import app.idleMain
import com.android.billingclient.api.BillingClient
import com.quavevio.toegle.R
import com.quavevio.toegle.billing.BillingClientLifecycle
import com.quavevio.toegle.service.QuavevioBTService
import com.quavevio.toegle.service.ReportService
import com.quavevio.toegle.service.enterSos
import com.quavevio.toegle.service.setFlags
import com.quavevio.toegle.service.startedServices
import com.quavevio.toegle.webrtc.CameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import preferences.AppPreferences

@RunWith(RobolectricTestRunner::class)
class OpenSosScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun sosOpensTheScreenOrTellsTheRunningOneOrOnlyTheUser() {
        // The subscription purchase is recorded first so that the first open starts the screen.
        // enterSos() returns the launch intent, which is reused below to build the running camera
        // activity.
        BillingClient.purchaseForTest(BillingClientLifecycle.SUBSCRIPTION_SKU, "token-1")
        app.openSosScreen()
        val screen = enterSos()

        // While the SOS screen runs, the event goes to it instead of opening a second one.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.SEND_SMS)
        // The activity is built from that same intent rather than started through the app. Calling
        // create() is enough for it to count as the running SOS screen.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, screen).create()
        app.openSosScreen()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("com.quavevio.toegle.sos.event_received", shadowOf(app).broadcastIntents.last().action)
        // The screen is destroyed so that the disabled-flag step below is not treated as having a
        // running screen.
        camera.destroy()

        setFlags("sos_enabled" to false)
        app.openSosScreen()
        idleMain()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.main_my_protetor_name), ShadowToast.getTextOfLatestToast())
    }

    @Test fun reportServicesStartAndStopAsThePreferencesSay() {
        setFlags("bluetooth_enabled" to true)
        AppPreferences.setBtAddress("00:11:22:33:44:55")
        app.startReportServices()
        val (report, button) = startedServices()
        assertEquals(ReportService::class.java.name, report.component!!.className)
        // The report service gets action type 1. The button service gets the emergency action,
        // start value 5 and the stored Bluetooth address.
        assertEquals(1, report.getIntExtra("extra_service_action_type", 0))
        assertEquals(QuavevioBTService::class.java.name, button.component!!.className)
        assertEquals("BLUETOOTH_SERVICE_ACTION_EMERGENCY", button.action)
        assertEquals(5, button.getIntExtra("start", 0))
        assertEquals("00:11:22:33:44:55", button.getStringExtra("bt_address"))

        app.stopReportServices()
        val stops = startedServices()
        // Stops go out in the same order as the starts, and each uses the stop_foreground_service
        // action.
        assertEquals(listOf(ReportService::class.java.name, QuavevioBTService::class.java.name), stops.map { it.component!!.className })
        assertTrue(stops.all { it.action == "stop_foreground_service" })

        // With both flags off, neither the start call nor the stop call sends any intent.
        setFlags("report_enabled" to false, "bluetooth_enabled" to false)
        app.startReportServices()
        app.stopReportServices()
        assertEquals(emptyList<Any>(), startedServices())
    }
}
