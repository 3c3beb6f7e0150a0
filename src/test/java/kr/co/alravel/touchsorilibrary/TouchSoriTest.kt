/*
 * Tests the TouchSori library and its receivers: serial validation and registration through a
 * SerialServer, listening in TouchSoriService, sound parsing with ParseSound over a synthetic
 * microphone, and the headset button and plug receivers. The test plays the system's part: it
 * builds and binds the service itself and delivers each command intent it finds among the recorded
 * service starts. The listener stores presses, statuses and registration results in lists that the
 * tests inspect. The main looper is idled in polling loops because results arrive from background
 * work.
 */
package kr.co.alravel.touchsorilibrary

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.telephony.TelephonyManager
import android.view.KeyEvent
import com.quavevio.toegle.touchsori.EarPhoneReceiver
import com.quavevio.toegle.utils.HeadsetPreferences
import kr.co.alravel.touchsorilibrary.classes.OnTouchSoriListener
import kr.co.alravel.touchsorilibrary.classes.TouchSori
import kr.co.alravel.touchsorilibrary.common.Define
import kr.co.alravel.touchsorilibrary.common.Error
import kr.co.alravel.touchsorilibrary.common.Result
import kr.co.alravel.touchsorilibrary.common.Status
import kr.co.alravel.touchsorilibrary.receiver.HeadSetReceiver
import kr.co.alravel.touchsorilibrary.service.MediaPlayerButtonService
import kr.co.alravel.touchsorilibrary.service.TouchSoriService
import kr.co.alravel.touchsorilibrary.sound.ParseSound
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import standin.SerialServer
import java.time.Duration
import kotlin.math.PI
import kotlin.math.cos

@RunWith(RobolectricTestRunner::class)
class TouchSoriTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: SerialServer
    private val presses = mutableListOf<String>()
    private val statuses = mutableListOf<Status>()
    private val registrations = mutableListOf<Error>()

    /**
     * Only presses with isPressed true are kept, so presses holds one entry for each reported
     * press.
     */
    private val listener = object : OnTouchSoriListener {
        override fun onPressedButton(isPressed: Boolean, description: String) { if (isPressed) presses.add(description) }
        override fun onServiceStatus(status: Status, description: String) { statuses.add(status) }
        override fun onRegistrSerialNumber(error: Error, description: String) { registrations.add(error) }
    }

    @Before fun setUp() {
        // Each test gets its own server, which tearDown stops.
        server = freshTouchSori()
    }

    @After fun tearDown() = server.stop()

    /**
     * Sets the phone's line number; a serial already registered from another number is then
     * reported as a duplicate.
     */
    private fun phone(number: String) = shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(number)

    /**
     * Re-attaches the recording listener every time the instance is fetched.
     */
    private fun touchSori() = TouchSori.getInstance(app, 1000).apply { setOnTouchSoriListener(listener) }

    /** Microphone frames of 1024 samples: a DC offset plus a cosine at each transform bin. */
    private fun microphone(offset: Double, vararg bins: Double) = ShadowAudioRecord.setSourceProvider {
        object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (j in 0 until size) {
                    // Each bin b adds a cosine of amplitude 0.2 that completes b cycles over the
                    // 1024-sample frame, so a half bin such as 413.5 falls between two whole-bin
                    // tones.
                    val x = offset + bins.sumOf { 0.2 * cos(2 * PI * it * j / 1024) }
                    // Scales into the 16-bit range, where 1.0 maps to 32767; toInt truncates
                    // toward zero.
                    data[offset + j] = (x * 32767).toInt().toShort()
                }
                // Reports the whole request as filled, so every read returns size samples.
                return size
            }
        }
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms; it returns without failing on
     * timeout, so callers assert afterwards.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The next command sent to the service (Robolectric records a bind as a start without action). */
    private fun nextCommand(): Intent {
        var intent: Intent? = null
        // Skips recorded starts that have no action, which are the binds, and takes the first
        // command; each call consumes the starts it reads.
        idleUntil { intent = shadowOf(app).nextStartedService?.takeIf { it.action != null }; intent != null }
        return intent!!
    }

    /** Starts listening; the test plays the system: it binds the service and delivers its commands. */
    private fun startListening(): TouchSoriService {
        val service = Robolectric.buildService(TouchSoriService::class.java).create()
        // Registers this service's binder for bindService, so the library's bind reaches this
        // instance and not a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TouchSoriService::class.java), service.get().onBind(Intent()))
        assertEquals(Error.NONE, touchSori().startTouchSori(false))
        val start = nextCommand()
        assertEquals(Define.TOUCH_ACTION_START, start.action)
        // Delivers the start command with start id 1; the stop later uses id 2.
        service.withIntent(start).startCommand(0, 1)
        return service.get()
    }

    @Test fun invalidSerialsGiveTheLibrarysErrorsAndSaveNothing() {
        val touchSori = touchSori()
        assertEquals(Error.EMPTY_SERIAL_NUMBER, touchSori.requestSaveSerialNumber(""))
        // Without its dash this has 8 characters against the 9 of a saved serial such as
        // A12345B67, hence the length error; the next one has 9 but a different pattern.
        assertEquals(Error.INVALID_SERIAL_NUMBER_LENGTH, touchSori.requestSaveSerialNumber("A1234-5B6"))
        assertEquals(Error.INVALID_SERIAL_NUMBER, touchSori.requestSaveSerialNumber("112345B67"))
        // With no serial saved, starting fails as uninitialized.
        assertEquals(Error.INITIALIZATION_FAILURE, touchSori.startTouchSori(false))
        assertNull(touchSori.serialNumber)
        assertTrue(registrations.isEmpty())
    }

    @Test fun serialIsSavedThroughTheServerAndAnotherPhonesIsADuplicate() {
        val touchSori = touchSori()
        // The input is uppercased and its dash dropped before saving, as the stored value shows.
        assertEquals(Error.NONE, touchSori.requestSaveSerialNumber("a12345-b67"))
        assertEquals("A12345B67", touchSori.serialNumber)
        assertEquals(Error.NONE, touchSori.initialization())
        // The same phone again (its own saved serial cleared first) is an update on the server.
        touchSori.clear()
        assertEquals(Error.NONE, touchSori.requestSaveSerialNumber("A12345B67"))
        // Two successful registration callbacks: the first save and the update from the same
        // phone.
        assertEquals(listOf(Error.NONE, Error.NONE), registrations)
        touchSori.clear()
        phone("01099998888")
        // A different line number claiming the same serial is refused, and nothing is saved.
        assertEquals(Error.DUPLICATE_SERIAL_NUMBER, touchSori.requestSaveSerialNumber("A12345B67"))
        assertNull(touchSori.serialNumber)
    }

    @Test fun pressOfTheSerialsButtonReachesTheListenerUntilStopped() {
        // Serial A12345B67 ends in 7: button 7's tones sit at transform indices 811 and 857.
        assertEquals(Error.NONE, touchSori().requestSaveSerialNumber("A12345B67"))
        // Cosines at bins 406 and 429 make the microphone play button 7's tone pair.
        microphone(0.01, 406.0, 429.0)
        val service = startListening()
        // Waits for the parser running in the service to report a press.
        idleUntil { presses.isNotEmpty() }
        assertEquals(1, presses.size)
        assertEquals(Status.START, statuses.first())

        assertEquals(Error.NONE, touchSori().stopTouchSori())
        // The stop request reaches the service only as a command intent, which the test delivers
        // by hand.
        service.onStartCommand(nextCommand(), 0, 2)
        assertEquals(Status.STOP, statuses.last())
        assertEquals(Status.STOP, service.serviceStatus)
    }

    @Test fun silenceGivesNoPressAndTheParserIsArmedAgain() {
        assertEquals(Error.NONE, touchSori().requestSaveSerialNumber("A12345B67"))
        // Silent frames, so no tone reaches the parser.
        microphone(0.0)
        startListening()
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        // A scheduled alarm is the sign that the parser has been armed again after the silent
        // round.
        idleUntil { alarms.scheduledAlarms.isNotEmpty() }
        assertNotNull(alarms.nextScheduledAlarm)
        assertTrue(presses.isEmpty())
    }

    private fun parse(button: Result, vararg bins: Double): Result? {
        microphone(0.01, *bins)
        var result: Result? = null
        // The result comes from ParseSound's callback after its background run, so the loop below
        // polls for it.
        ParseSound(app, button, 3) { result = it }.execute(0)
        idleUntil { result != null }
        return result
    }

    @Test fun onlyTheButtonsOwnTonePairIsAPress() {
        // A button's own tone pair is reported as a press of that button.
        assertEquals(Result.SOUND_PARSE_RESULT_BUTTON5, parse(Result.SOUND_PARSE_RESULT_BUTTON5, 382.0, 429.0))
        // Tones between button 7's windows leak into both, but neither window holds a tone.
        assertEquals(Result.SOUND_PARSE_RESULT_NOISE, parse(Result.SOUND_PARSE_RESULT_BUTTON7, 413.5, 436.5))
        // One tone, and leakage in the other window, is a partial press: the parser ends early to listen longer.
        assertEquals(Result.SOUND_PARSE_RESULT_BUTTON_READY, parse(Result.SOUND_PARSE_RESULT_BUTTON7, 406.0, 440.5))
    }

    @Test @Config(shadows = [BusyMicrophone::class])
    fun aMicrophoneThatCannotBeOpenedIsReported() {
        var result: Result? = null
        // With BusyMicrophone in place the parser cannot record, and reports its recording
        // exception.
        ParseSound(app, Result.SOUND_PARSE_RESULT_BUTTON7, 3) { result = it }.execute(0)
        idleUntil { result != null }
        assertEquals(Result.SOUND_PARSE_RESULT_AUDIO_RECOED_RECORDING_EXCEPTION, result)
    }

    @Test fun aDoublePressJustBeforeTheHeadsetIsUnpluggedEndsWithTheButtonService() {
        val service = Robolectric.buildService(MediaPlayerButtonService::class.java).create()
        // The platform hands each hook press to the service's media session.
        val session = MediaPlayerButtonService::class.java.getDeclaredField("mSessionCallBack").apply { isAccessible = true }.get(service.get()) as MediaSessionCompat.Callback
        val press = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))
        // Two hook presses in a row make the double press.
        repeat(2) { session.onMediaButtonEvent(press) }
        // A plug broadcast with state 0 is an unplug, which stops the button service.
        HeadSetReceiver().onReceive(app, Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        assertEquals(MediaPlayerButtonService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        service.destroy()
        // The track change waiting for more presses goes with the service: nothing starts it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test fun earphoneReceiverKeepsThePlugState() {
        val receiver = EarPhoneReceiver()
        receiver.onReceive(app, Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        // State 1 stores plugged and state 0 stores unplugged in HeadsetPreferences.
        assertTrue(HeadsetPreferences.getInstance(app).isHeadsetPlugged)
        receiver.onReceive(app, Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        assertFalse(HeadsetPreferences.getInstance(app).isHeadsetPlugged)
    }
}
