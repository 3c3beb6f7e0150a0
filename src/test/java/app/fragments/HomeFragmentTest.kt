/*
 * Drives HomeFragment inside the TabHost test activity in the Korean locale. It checks what the
 * fragment shows about the signed-in user, the protector, the current address, the CCTV region and
 * the registered devices, plus the profile fields it writes back to the database. setUp points
 * geocoding at a local GeocoderServer through the "servers" preferences, registers Picasso's
 * content provider and grants fine location before any fragment opens. Every test must call
 * openHome(), because it sets the lateinit host that tearDown shuts down along with the server and
 * both sign-ins. System and database state is put in place before openHome() is called.
 */
package app.fragments

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.awaitMain
import app.firebase.paths.DatabasePaths
import app.idleMain
import app.readOnce
import app.signInWithGoogle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.quavevio.toegle.R
import com.quavevio.toegle.service.ReportService
import com.quavevio.toegle.service.setFlags
import com.squareup.picasso.PicassoProvider
import io.flic.flic2libandroid.Flic2Button
import io.flic.flic2libandroid.Flic2Manager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.GeocoderServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ko-rKR")
class HomeFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val geocoder = GeocoderServer()
    /**
     * This is lateinit, so tearDown throws UninitializedPropertyAccessException if a test never
     * opened the home screen.
     */
    private lateinit var host: ActivityController<TabHost>

    @Before fun setUp() {
        // Registering PicassoProvider under the app's authority gives Picasso its context for
        // loading the profile image.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.quavevio.toegle.com.squareup.picasso")
        // commit() writes synchronously, so the geocoder URL is stored before any fragment can
        // read it.
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit().putString("geocoder_url", geocoder.url()).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After fun tearDown() {
        host.pause().stop().destroy()
        geocoder.stop()
        FirebaseAuth.getInstance().signOut()
        // Clears the Google account remembered by each test, the counterpart of
        // GoogleSignIn.remember.
        GoogleSignIn.remember(null, null, null)
    }

    private fun openHome(): View {
        host = Robolectric.buildActivity(TabHost::class.java).setup()
        // show() hands back the fragment, and requireView() throws unless its view already exists.
        return host.get().show(HomeFragment()).requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun showsTheProfileProtectorDevicesAndWhereTheUserIs() {
        val uid = signInWithGoogle("kim@example.com")
        GoogleSignIn.remember("1001", "kim@example.com", "file:///photos/kim.png")
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The line number is set without dashes. The test expects the dashed form both on screen
        // and in the user node's mobile child.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager::class.java)).setLine1Number("01012345678")
        DatabasePaths.protectorRef(uid).setValue(mapOf("name" to "Lee", "mobile" to "01099990000", "uid" to "p1"))
        // The region map has a single key set to true; the CCTV layout becoming visible below
        // depends on the fed fix matching it.
        FirebaseDatabase.getInstance().reference.child("cctv_region").setValue(mapOf("11140" to true))
        setFlags("touch_registered" to true)
        // A Flic 2 button paired earlier, and connected.
        Flic2Manager.getInstance().buttons.add(Flic2Button("80:E4:DA:70:00:01").apply { connect() })
        // ReportService is listed among the running services for the install-status check.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, ReportService::class.java)
        }))
        val home = openHome()

        // simulateFix runs inside the poll, so a fix is fed on every pass until the fragment is
        // listening and the CCTV layout turns visible.
        awaitMain {
            simulateFix(37.5644, 126.9878)
            home.findViewById<View>(R.id.toegle_home_cctv_layout).visibility == View.VISIBLE
        }
        assertEquals("서울특별시 중구 명동", home.text(R.id.toegle_home_location_address))
        assertEquals(app.getString(R.string.korea_cctv_support_region), home.text(R.id.toegle_home_cctv_region_name))
        assertEquals("010-1234-5678", home.text(R.id.toegle_home_profile_phone_number))
        assertEquals("010-1234-5678", DatabasePaths.userRef(uid).child("mobile").readOnce(String::class.java))
        assertEquals("file:///photos/kim.png", DatabasePaths.userRef(uid).child("image_url").readOnce(String::class.java))
        assertEquals("Lee", home.text(R.id.toegle_home_protector_name))
        assertEquals("01099990000", home.text(R.id.toegle_home_protector_phone_no))
        assertEquals(app.getString(R.string.main_toeglee_installed), home.text(R.id.toeglee_install_check))

        // One row per registered device that runs, each with its own name and icon.
        val rows = home.findViewById<LinearLayout>(R.id.toegle_home_device_layout)
        assertEquals(2, rows.childCount)
        // The rows are checked in order: the connected button first, then the device marked by
        // touch_registered. Each must show its own title, the connected status text and the icon
        // resource its drawable was created from.
        for ((row, name, icon) in listOf(Triple(rows.getChildAt(0), R.string.main_device_flic2_title, R.drawable.flic_icon_64),
                Triple(rows.getChildAt(1), R.string.main_device1_title, R.drawable.ic_touchsori))) {
            assertEquals(app.getString(name), row.text(R.id.toegle_connected_device_name))
            assertEquals(app.getString(R.string.main_device_status_connect), row.text(R.id.toegle_home_device_status))
            assertEquals(icon, shadowOf(row.findViewById<ImageView>(R.id.connect_device_icon).drawable).createdFromResId)
        }
    }

    @Test fun aNewUserWithoutSimOrLocationIsAskedToTurnItOnAndToRegisterAProtector() {
        signInWithGoogle("kim@example.com")
        GoogleSignIn.remember("1001", "kim@example.com", null)
        // GPS is off and no line number is set, so both the no-SIM text and the location dialog
        // are expected.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val home = openHome()
        idleMain()
        assertEquals(app.getString(R.string.main_user_no_simcard), home.text(R.id.toegle_home_profile_phone_number))
        assertEquals(app.getString(R.string.protector_not_registered), home.text(R.id.toegle_home_protector_name))
        val rows = home.findViewById<LinearLayout>(R.id.toegle_home_device_layout)
        assertEquals(app.getString(R.string.main_device_regist_notice), rows.getChildAt(0).text(R.id.toegle_home_device_status))

        // Destructuring needs at least two dialogs still showing, in this order: the first-run
        // notice, then the location-off prompt.
        val (notice, locationOff) = ShadowDialog.getShownDialogs().filter { it.isShowing }
        assertEquals(app.getString(R.string.first_run_notice), notice.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals(app.getString(R.string.toegle_no_location_service), locationOff.findViewById<TextView>(R.id.titleTextView).text.toString())
        // Confirming the location prompt starts the location source settings screen.
        locationOff.findViewById<View>(R.id.confirmButton).performClick()
        idleMain()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)

        notice.findViewById<View>(R.id.confirmButton).performClick()
        idleMain()
        // Confirming the first-run notice moves the host's registrationsDone count up by exactly
        // one.
        assertEquals(1, host.get().registrationsDone)
    }

    @Test fun aRecreatedViewUploadsTheProfileOncePerChange() {
        val uid = signInWithGoogle("kim@example.com")
        GoogleSignIn.remember("1001", "kim@example.com", null)
        openHome()
        val home = host.get().supportFragmentManager.fragments.single()
        // Two detach and attach cycles recreate the view twice on the same fragment instance. The
        // later count still expects a single upload.
        repeat(2) {
            host.get().supportFragmentManager.beginTransaction().detach(home).commitNow()
            host.get().supportFragmentManager.beginTransaction().attach(home).commitNow()
        }
        idleMain()
        // Clearing after idling drops the uploads from opening and recreating, so only the upload
        // caused by the sms change is counted.
        ShadowLog.clear()
        // The My tab saves a report number: the user's node changes once.
        DatabasePaths.smsRef(uid).child("g1").setValue("01011112222")
        idleMain()
        // Uploads are counted by log messages that start with the fixed prefix followed by the
        // uid.
        assertEquals(1, ShadowLog.getLogsForTag("Toegle").count { it.msg.startsWith("Upload DB info : $uid") })
    }
}
