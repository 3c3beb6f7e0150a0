/*
 * Checks that the Flic button service, the power-button overlay service and the restart receiver
 * start and stop what they should. The Flic test takes its service intent from the starts recorded
 * by startReportServices and builds the service from it. The other two tests read the queue of
 * started services or the views in the service's window manager.
 */
package com.quavevio.toegle.service

import android.content.Intent
import android.view.WindowManager
import app.extensions.startReportServices
import app.idleMain
import io.flic.flic2libandroid.Flic2Button
import io.flic.flic2libandroid.Flic2Manager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class ButtonServicesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun aPairedFlicButtonIsListenedToAndItsHoldOpensTheSosScreen() {
        val button = Flic2Button("80:E4:DA:70:00:01")
        Flic2Manager.getInstance().buttons.add(button)
        app.startReportServices()
        // single with a filter tolerates other starts in the queue, but it requires exactly one
        // start for Flic2Service.
        val start = startedServices().single { it.component!!.className == Flic2Service::class.java.name }
        val service = Robolectric.buildService(Flic2Service::class.java, start).create()
        // The Flic service is expected to go foreground with notification ID 10342.
        assertEquals(10342, shadowOf(service.get()).lastForegroundNotificationId)
        // A press with only the first flag set opens nothing; one with only the last flag set, the
        // hold of the test's name, opens the SOS screen.
        button.press(true, false, false)
        assertNull(shadowOf(app).nextStartedActivity)
        button.press(false, false, true)
        assertSosScreenOpened()
    }

    @Test fun powerButtonOverlayGoesWhenTheServiceEnds() {
        val service = Robolectric.buildService(PowerButtonService::class.java).create()
        // Re-reads the window manager's views on each call, so the count before and after destroy
        // is current.
        val windows = { (shadowOf(service.get().getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views }
        assertEquals(1, windows().size)
        service.destroy()
        assertEquals(0, windows().size)
    }

    @Test fun restartReceiverRestartsTheServicesOnItsAlarmAndAtBoot() {
        setFlags("bluetooth_enabled" to true, "camera_capture_enabled" to true, "touch_listen_enabled" to true)
        // An explicit intent with the receiver's restart action, as its alarm delivers it.
        app.sendBroadcast(Intent(app, RestartServiceReceiver::class.java).setAction("toegle.intent.action.RESTART_SERVICE"))
        idleMain()
        // With all three flags on, the alarm path is expected to start exactly these three
        // services, in this order.
        assertEquals(listOf(ReportService::class.java, QuavevioBTService::class.java, CameraService::class.java).map { it.name },
            startedServices().map { it.component!!.className })

        // startedServices drained the alarm's starts, so this list holds only what boot starts.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleMain()
        // At boot, with the same flags, only these two are expected, without the Bluetooth
        // service.
        assertEquals(listOf(ReportService::class.java, CameraService::class.java).map { it.name },
            startedServices().map { it.component!!.className })
    }
}
