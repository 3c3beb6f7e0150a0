package com.quavevio.toegle.service

import android.content.Intent
import android.view.WindowManager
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

    @Test fun heldFlicButtonOpensTheSosScreen() {
        val button = Flic2Button("80:E4:DA:70:00:01")
        Flic2Manager.getInstance().buttons.apply { clear(); add(button) }
        val service = Robolectric.buildService(Flic2Service::class.java).create()
        assertEquals(10342, shadowOf(service.get()).lastForegroundNotificationId)
        button.press(true, false, false)
        assertNull(shadowOf(app).nextStartedActivity)
        button.press(false, false, true)
        assertSosScreenOpened()
    }

    @Test fun powerButtonServiceAddsItsOverlay() {
        val service = Robolectric.buildService(PowerButtonService::class.java).create().get()
        val windowManager = service.getSystemService(WindowManager::class.java)
        val overlay = (shadowOf(windowManager) as ShadowWindowManagerImpl).views.single()
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (overlay.layoutParams as WindowManager.LayoutParams).type)
    }

    @Test fun restartReceiverRestartsTheServicesOnItsAlarmAndAtBoot() {
        setFlags("bluetooth_enabled" to true, "camera_capture_enabled" to true, "touch_listen_enabled" to true)
        app.sendBroadcast(Intent(app, RestartServiceReceiver::class.java).setAction("toegle.intent.action.RESTART_SERVICE"))
        idleMain()
        assertEquals(listOf(ReportService::class.java, QuavevioBTService::class.java, CameraService::class.java).map { it.name },
            startedServices().map { it.component!!.className })

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleMain()
        assertEquals(listOf(ReportService::class.java, CameraService::class.java).map { it.name },
            startedServices().map { it.component!!.className })
    }
}
