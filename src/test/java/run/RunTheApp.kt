/*
 * Drives the whole app in one Robolectric test method. It stores the three local servers' URLs in
 * the app's preferences, fakes a device through Robolectric shadows and writes a version value to
 * the database. It then launches the splash screen and moves through login, the guide, each main
 * tab and the screens those tabs open. Each step acts on a view and lets the main looper run with
 * idle; follow then builds the activity that step started, and show prints and saves it. The steps
 * must stay in this order: follow takes the next started intent, and a step that starts nothing
 * ends the run with a NullPointerException.
 */
package run

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.extensions.openSosScreen
import app.firebase.paths.DatabasePaths
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quavevio.toegle.R
import com.quavevio.toegle.login.SplashActivity
import com.squareup.picasso.PicassoProvider
import kr.co.alravel.touchsorilibrary.common.Define
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSensor
import standin.GeocoderServer
import standin.SerialServer
import standin.ShortenerServer
import java.io.File
import java.time.Duration

/**
 * Runs the app under Robolectric as the launcher starts it, with the stand-in servers on 127.0.0.1,
 * and follows the screens it opens: each screen's name and visible texts are printed, and a PNG of
 * it is saved under target/screens. Not a test: `mvn -q test -Dtest=RunTheApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunTheApp {
    private val app get() = RuntimeEnvironment.getApplication()
    private var shots = 0

    /**
     * Runs twenty rounds, each advancing the main looper's clock by seconds and sleeping 25 ms so
     * work on other threads can post back. idle() waits about half a second of real time and runs
     * only due tasks; idle(3) moves the clock 60 s.
     */
    private fun idle(seconds: Long = 0) {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            Thread.sleep(25)
        }
    }

    /**
     * Collects visible, non-blank TextView texts in tree order, and a hidden view drops its whole
     * subtree. Button labels count too, since buttons are TextViews.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun show(activity: Activity, name: String = activity.javaClass.simpleName) {
        idle()
        val root = activity.window.decorView
        println("== $name: " + texts(root).joinToString(" | "))
        // createBitmap throws on a zero size, so a root that is not yet laid out still gets a 1×1
        // image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // ++shots numbers the files 01, 02 and so on in the order shown; mkdirs creates
        // target/screens on first use.
        val file = File("target/screens/%02d-%s.png".format(++shots, name)).apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Starts the screen the last one opened, as the system would. */
    private fun <T : Activity> follow(): T {
        // nextStartedActivity removes the intent from the app's record, so each started screen is
        // followed once. It returns null when nothing was started.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // setup() takes the activity through create, start, resume and visible, so it is laid out
        // by the time show draws it.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test fun run() {
        val servers = listOf(SerialServer(), ShortenerServer(), GeocoderServer())
        // commit() stores these synchronously, ahead of Bitly.initialize and the first screen.
        app.getSharedPreferences(Define.PREFERENCES_SERVERS, Context.MODE_PRIVATE).edit()
            .putString(Define.PREFERENCES_SERVER_URL, servers[0].url())
            .putString("shortener_url", servers[1].url()).putString("shortener_access_token", "run")
            .putString("geocoder_url", servers[2].url()).commit()
        bitly.Bitly.initialize(app)
        // The device: permissions granted, a SIM, GPS on at a fix in Seoul, an accelerometer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.SEND_SMS, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("01012345678")
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 37.5644; longitude = 126.9878; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // Created by hand under the app's Picasso authority, ahead of any screen that loads
        // images.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.quavevio.toegle.com.squareup.picasso")
        // The server side: the current version stamp.
        DatabasePaths.toggleForceVersionRef().setValue(1625002140L)

        // The MAIN/LAUNCHER intent is what the launcher sends, so the splash runs as it would on a
        // real start.
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        show(splash)
        // Moves the clock 60 s in total, so work the splash posted with a delay runs before follow
        // looks for the next screen.
        idle(3)
        val login = follow<Activity>()
        show(login)
        // The Google sign-in screen hands the chosen account back.
        login.findViewById<View>(R.id.google_login).performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        // receiveResult hands this reply to login's onActivityResult, under the request code the
        // sign-in was started with.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
            Intent().putExtra("id", "1001").putExtra("idToken", "kim@example.com").putExtra("displayName", "Kim"))
        idle()
        val guide = follow<Activity>()
        show(guide)
        guide.findViewById<View>(R.id.guidance_btn_skip).performClick()
        idle()
        val main = follow<Activity>()
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        for ((item, name) in listOf(R.id.action_base to "Home", R.id.action_location to "Location",
                R.id.action_my to "My", R.id.action_device to "Device", R.id.action_setting to "Settings")) {
            tabs.selectedItemId = item
            show(main, "Main-$name")
        }
        // What the screens open: the Home device row, the device tab's cradle control, a long press
        // on the version in Settings, Settings' subscription entry, and an SOS without a subscription.
        for ((tab, open) in listOf<Pair<Int, () -> Unit>>(
                R.id.action_base to { main.findViewById<ViewGroup>(R.id.toegle_home_device_layout).getChildAt(0).performClick() },
                R.id.action_device to { main.findViewById<View>(R.id.cradle_setup_btn).performClick() },
                R.id.action_setting to { main.findViewById<View>(R.id.toegle_version_info).performLongClick() },
                R.id.action_setting to { main.findViewById<View>(R.id.toegle_purchase_setting_title).performClick() },
                R.id.action_base to { main.openSosScreen(); idle(); follow<Activity>() })) {
            // Each entry selects its tab first, so the view it touches is on screen. The SOS entry
            // follows the SOS screen inside open(), so the outer follow shows the screen that the
            // SOS screen starts.
            tabs.selectedItemId = tab
            idle()
            open()
            idle()
            show(follow())
        }
        servers.forEach { it.stop() }
    }
}
