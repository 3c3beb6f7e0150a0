/*
 * Tests the report service: it goes foreground, schedules a restart alarm and asks for the touch
 * library's listening service to be started. The audio source shadow feeds the microphone a
 * synthetic tone pair. The test binds and starts the library's service itself, then waits for the
 * SOS screen. Stopping and destroying the report service must remove the restart alarm again.
 */
package com.quavevio.toegle.service

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Intent
import app.awaitMain
import kr.co.alravel.touchsorilibrary.common.Define
import kr.co.alravel.touchsorilibrary.service.TouchSoriService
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
import org.robolectric.shadows.ShadowAudioRecord
import preferences.AppPreferences
import kr.co.alravel.touchsorilibrary.freshTouchSori
import standin.SerialServer
import kotlin.math.PI
import kotlin.math.cos

@RunWith(RobolectricTestRunner::class)
class ReportServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: SerialServer

    @Before fun setUp() {
        // Each test gets fresh library state and a serial server, which tearDown stops.
        server = freshTouchSori()
    }

    @After fun tearDown() = server.stop()

    /**
     * Only scheduled alarms whose PendingIntent holds an intent for RestartServiceReceiver count;
     * other alarms are ignored.
     */
    private fun restartAlarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.component?.className == RestartServiceReceiver::class.java.name }

    @Test fun withoutASerialTheServiceStillGoesForeground() {
        // With no serial saved, the service still goes foreground with notification ID 1052 when
        // started with action type 1.
        val report = Robolectric.buildService(ReportService::class.java, Intent().putExtra("extra_service_action_type", 1)).create().startCommand(0, 1)
        assertEquals(1052, shadowOf(report.get()).lastForegroundNotificationId)
    }

    @Test fun buttonPressOpensTheSosScreenAndTheStopActionEndsTheService() {
        // Serial A12345B67 ends in 7: the microphone hears button 7's tone pair.
        AppPreferences.SAVED_SERIAL_NUMBER = "A12345B67"
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                    for (j in 0 until size) {
                        // Each sample is a small offset plus two cosines, at 406 and 429 cycles
                        // per 1024 samples, each of amplitude 0.2. At j = 0 that is 0.41, which is
                        // 13434 after scaling by 32767, so the sum stays inside a short.
                        val x = 0.01 + 0.2 * cos(2 * PI * 406 * j / 1024) + 0.2 * cos(2 * PI * 429 * j / 1024)
                        data[offset + j] = (x * 32767).toInt().toShort()
                    }
                    // Returning size reports every requested sample as filled, so each read gets a
                    // full buffer.
                    return size
                }
            }
        }
        // The test plays the system: it binds the library's service and delivers its start command.
        val touchSoriService = Robolectric.buildService(TouchSoriService::class.java).create()
        // From here, bind calls for TouchSoriService reach the binder of this built service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TouchSoriService::class.java), touchSoriService.get().onBind(Intent()))

        val report = Robolectric.buildService(ReportService::class.java, Intent().putExtra("extra_service_action_type", 1)).create().startCommand(0, 1)
        assertEquals(1052, shadowOf(report.get()).lastForegroundNotificationId)
        // Starting the report service schedules exactly one restart alarm.
        assertEquals(1, restartAlarms().size)
        // The report service's request to start the library's service is taken from the queue and
        // delivered by hand.
        val start = startedServices().single { it.action == Define.TOUCH_ACTION_START }
        touchSoriService.withIntent(start).startCommand(0, 1)
        // Polls until the tone has been heard and an activity started; peek leaves that start in
        // the queue for the assertion.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertSosScreenOpened()

        report.withIntent(Intent("stop_foreground_service")).startCommand(0, 2)
        assertTrue(shadowOf(report.get()).isStoppedBySelf)
        report.destroy()
        assertEquals(emptyList<Any>(), restartAlarms())
    }
}
