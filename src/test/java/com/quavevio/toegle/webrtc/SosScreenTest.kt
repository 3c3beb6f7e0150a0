/*
 * Covers the SOS camera screen for a subscribed, signed-in user. setUp records a subscription
 * purchase, points the shortener and geocoder at servers and grants camera, audio, location and
 * SMS permissions. It also sets up a SIM, GPS and one camera, and seeds the user, the protector,
 * the SMS entries and the CCTV regions in the database. openSosScreen enters SOS and builds
 * CameraActivity from the resulting intent, keeping each controller so tearDown can destroy it.
 * locateAt feeds GPS fixes until a condition holds, and frame builds synthetic video frames for
 * the recording and motion tests.
 */
package com.quavevio.toegle.webrtc

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.widget.ToggleButton
import app.RecordingSmsManager
import app.awaitMain
import app.extensions.openSosScreen
import app.firebase.paths.DatabasePaths
import app.idleMain
import app.openMainScreen
import app.readOnce
import app.signInWithGoogle
import bitly.Bitly
import com.android.billingclient.api.BillingClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.database.FirebaseDatabase
import com.quavevio.toegle.R
import com.quavevio.toegle.billing.BillingClientLifecycle.Companion.SUBSCRIPTION_SKU
import com.quavevio.toegle.service.enterSos
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import preferences.AppPreferences
import standin.GeocoderServer
import standin.ShortenerServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SosScreenTest {
    /**
     * A getter, so each use asks Robolectric for the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val shortener = ShortenerServer()
    private val geocoder = GeocoderServer()
    private lateinit var uid: String

    @Before fun setUp() {
        // Done first so that any later billing query sees the purchase.
        BillingClient.purchaseForTest(SUBSCRIPTION_SKU, "token-1")
        // texts outlives a single test, so it is emptied before each one.
        RecordingSmsManager.texts.clear()
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit().putString("shortener_url", shortener.url())
            .putString("shortener_access_token", "token").putString("geocoder_url", geocoder.url()).commit()
        Bitly.initialize(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS)
        // A ready SIM is the default here; the no-SIM test overrides it.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The only camera; its id "0" is what the rotate test expects to be stored.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        uid = signInWithGoogle()
        AppPreferences.setUserName("Kim")
        val root = FirebaseDatabase.getInstance().reference
        root.child("users").child(uid).setValue(mapOf("name" to "Kim", "mobile" to "01011112222"))
        DatabasePaths.protectorRef(uid).setValue(mapOf("name" to "Lee", "mobile" to "01099990000", "uid" to "p1"))
        // Two phone numbers and one message text; only g1 and g3 become recipients, next to the
        // protector's mobile.
        DatabasePaths.smsRef(uid).setValue(mapOf("g1" to "01022223333", "g2" to "call me!", "g3" to "01044445555"))
        // A region code marked as CCTV-covered; the geocoder's answer for the test coordinates
        // must match it for the support area flag to turn on.
        root.child("cctv_region").setValue(mapOf("11140" to true))
        // Runs the pending writes before any test reads them.
        idleMain()
    }

    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<CameraActivity>>()

    @After fun tearDown() {
        // Every screen opened through openSosScreen is taken through pause, stop and destroy here.
        screens.forEach { it.pause().stop().destroy() }
        shortener.stop()
        geocoder.stop()
        // Clears the Google account that one test remembers.
        GoogleSignIn.remember(null, null, null)
    }

    /** A subscriber's SOS: the entry opens the camera screen. */
    private fun openSosScreen(): CameraActivity {
        app.openSosScreen()
        // enterSos returns the intent the SOS entry launched, and the screen is built from that
        // intent.
        val intent = enterSos()
        assertEquals(CameraActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().also { screens.add(it) }.get()
    }

    /** The GPS fix the SOS flow waits for, until the condition holds. */
    private fun locateAt(latitude: Double, longitude: Double, condition: () -> Boolean) {
        // Both timestamps come from the clocks at call time, so the fix carries the current time.
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        awaitMain {
            // awaitMain runs this block repeatedly, so the fix is sent again on each poll until
            // the condition holds.
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
            condition()
        }
    }

    /**
     * A 40 by 40 white bitmap; with block set, its top-left 20 by 20 quarter is black, a change
     * that differs from a plain frame.
     */
    private fun frame(block: Boolean) = VideoFrame(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        if (block) for (y in 0 until 20) for (x in 0 until 20) setPixel(x, y, Color.BLACK)
    }, 0, 0)

    @Test fun openingTheSosScreenReportsNotifiesAndTexts() {
        val activity = openSosScreen()
        assertTrue(CameraActivity.isRunning())
        // Waits for three texts: one to the protector's mobile and one to each of the two numbers
        // among the SMS entries.
        locateAt(37.5644, 126.9878) { RecordingSmsManager.texts.size == 3 }
        val numbers = RecordingSmsManager.texts.map { it.first }.toSet()
        assertEquals(setOf("01099990000", "01022223333", "01044445555"), numbers)
        for ((_, text) in RecordingSmsManager.texts) {
            // Every text starts with the sender's name from AppPreferences and a link on the
            // shortener's URL.
            assertTrue(text!!.startsWith("SOS from Kim. My location: " + shortener.url()))
        }
        val sos = FirebaseDatabase.getInstance().reference.child("sos").child(uid).readOnce(Map::class.java)!!
        // A single report entry under sos for this user.
        assertEquals(1, sos.size)
        // The protector's channel for this user holds a value that begins with the user's uid.
        assertTrue(DatabasePaths.protectedChannelRef("p1", uid).readOnce(String::class.java)!!.startsWith(uid))
        assertTrue(AppPreferences.isSosSent())

        // Another SOS while the screen runs notifies the protector again but reports and texts once.
        DatabasePaths.protectedChannelRef("p1", uid).setValue(null)
        app.sendBroadcast(android.content.Intent(CameraActivity.SOS_EVENT_RECEIVED))
        locateAt(37.5644, 126.9878) { DatabasePaths.protectedChannelRef("p1", uid).readOnce(String::class.java) != null }
        // The sleep and idle give late texts or reports time to arrive, so the counts below would
        // show a duplicate.
        Thread.sleep(500)
        idleMain()
        assertEquals(3, RecordingSmsManager.texts.size)
        assertEquals(1, FirebaseDatabase.getInstance().reference.child("sos").child(uid).readOnce(Map::class.java)!!.size)
    }

    @Test fun settingsTabTogglesShowAndKeepTheirFlagsAndAutoRecordRecordsFromTheStart() {
        AppPreferences.setCameraCaptureEnabled(true)
        GoogleSignIn.remember("1001", "google-account", null)
        val main = openMainScreen().select(R.id.action_setting).requireView()
        // The toggle shows the capture flag that was set before the tab opened.
        assertTrue(main.findViewById<ToggleButton>(R.id.toggle_face_detect_capture).isChecked)
        for (toggle in listOf(R.id.toggle_auto_record, R.id.toggle_face_detect_capture, R.id.google_upload_btn)) {
            main.findViewById<View>(toggle).performClick()
        }
        // Capture started on, so one click on each toggle leaves recording and upload on and
        // capture off.
        assertEquals(listOf(true, false, true), listOf(AppPreferences.isCameraRecordingEnabled(),
            AppPreferences.isCameraCaptureEnabled(), AppPreferences.isDriveUploadEnabled()))

        val activity = openSosScreen()
        // With auto record on, the record notice is visible as soon as the screen opens.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.camera_record_noti).visibility)
    }

    @Test fun withoutSimTheSosIsReportedButNotTexted() {
        // Overrides the ready SIM from setUp.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        openSosScreen()
        // Waits until the SOS is reported, then gives texts time to arrive before checking that
        // none did.
        locateAt(37.5644, 126.9878) { AppPreferences.isSosSent() }
        Thread.sleep(500)
        idleMain()
        assertTrue(RecordingSmsManager.texts.isEmpty())
    }

    @Test fun overlayRecordsRotatesAndSettingsKeepTheResolution() {
        val activity = openSosScreen()
        val video = activity.findViewById<SurfaceViewRenderer>(R.id.fullscreen_video_view)
        // With no current camera stored, a rotate stores "0", the only camera added in setUp.
        AppPreferences.setCurrentCamera(null)
        activity.findViewById<View>(R.id.camera_button_rotate).performClick()
        assertEquals("0", app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("current_camera", null))

        activity.findViewById<View>(R.id.camera_button_record).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.camera_record_noti).visibility)
        // Two plain white frames are fed while recording, each followed by an idle.
        repeat(2) {
            video.onFrame(frame(block = false))
            idleMain()
        }
        // The second click stops recording and leaves exactly one file under filesDir/videos.
        activity.findViewById<View>(R.id.camera_button_record).performClick()
        val clip = File(activity.filesDir, "videos").listFiles()!!.single()
        // The clip is a YUV4MPEG2 stream whose header gives a 1280 by 720 size; splitting on FRAME
        // markers gives one piece more than the frame count, so 2 means both frames were written.
        assertTrue(clip.readBytes().toString(Charsets.ISO_8859_1).startsWith("YUV4MPEG2 C420 W1280 H720"))
        assertEquals(2, clip.readBytes().toString(Charsets.ISO_8859_1).split("FRAME\n").size - 1)

        activity.findViewById<View>(R.id.camera_button_settings).performClick()
        idleMain()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settings_fragment_container).visibility)
        activity.findViewById<View>(R.id.camera_res_vga)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        activity.findViewById<View>(R.id.settings_close_btn).performClick()
        idleMain()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.settings_fragment_container).visibility)
        // The choice persists after the settings panel closes, stored in default shared
        // preferences as "640 x 480".
        assertEquals("640 x 480", android.preference.PreferenceManager.getDefaultSharedPreferences(app)
            .getString("resolution_preference", null))

        activity.findViewById<View>(R.id.camera_close_btn).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test fun motionDetectionMarksMotionInTheCameraFrames() {
        val activity = openSosScreen()
        val video = activity.findViewById<SurfaceViewRenderer>(R.id.fullscreen_video_view)
        val button = activity.findViewById<View>(R.id.camera_button_motion_detect)
        button.performClick()
        assertTrue(button.isSelected)
        Thread.sleep(1500)
        // Two identical white frames followed by one with the black block; the change in the third
        // frame is the motion.
        for (block in listOf(false, false, true)) {
            video.onFrame(frame(block))
            // Each frame gets handled on the main thread before the next one is fed.
            awaitMain { true }
        }
        assertEquals(app.getString(R.string.camera_motion_detected), ShadowToast.getTextOfLatestToast())
    }

    @Test @Config(qualifiers = "ko-rKR")
    fun cctvRegionListenerMarksTheSupportAreaFromTheGeocoder() {
        val flags = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        val activity = openSosScreen()
        // The first fix's region code is among the seeded CCTV regions, so the support area flag
        // turns on.
        locateAt(37.5644, 126.9878) { flags.getBoolean("cctv_support_area", false) }
        // Busan's region is not among the CCTV regions.
        val busan = Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.16; longitude = 129.15 }
        FirebaseDatabase.getInstance().reference.child("cctv_region")
            .addListenerForSingleValueEvent(LocationValueListener(activity, busan, "p1"))
        // Waits for the flag to be stored as false; the default of true makes a missing key fail
        // the wait.
        awaitMain { !flags.getBoolean("cctv_support_area", true) }
    }
}
