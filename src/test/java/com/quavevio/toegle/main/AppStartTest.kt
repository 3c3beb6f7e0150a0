/*
 * Covers the app's first screens and the main shell. These are the splash with its version-stamp
 * check, the intro pager, Google and Facebook login, the tabs and back handling, and the shake
 * sensor. They also include the guard that sends a signed-out user to the splash, the My tab's
 * protector numbers and contact pickers, and the device tab's BLE registration. nextScreen() takes
 * the next started activity off the application's queue. Several tests empty that queue, or the
 * service queue, first, so the start they check is the one their own action caused.
 */
package com.quavevio.toegle.main

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.hardware.SensorManager
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import app.awaitMain
import app.firebase.paths.DatabasePaths
import app.fragments.ProtectorFragment
import app.fragments.TabHost
import app.idleMain
import app.openMainScreen
import app.readOnce
import app.signInAsTheLoginScreenDoes
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.quavevio.toegle.R
import com.quavevio.toegle.firebase.data.SendSmsData
import com.quavevio.toegle.login.LoginActivity
import com.quavevio.toegle.login.SplashActivity
import com.quavevio.toegle.service.QuavevioBTService
import com.quavevio.toegle.service.ReportService
import com.quavevio.toegle.ui.GuidanceActivity
import com.quavevio.toegle.ui.PagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import preferences.AppPreferences
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Read on each use rather than kept from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * nextStartedActivity removes the entry it returns, so repeated calls walk the starts in order
     * and give null once none are left.
     */
    private fun nextScreen(): String? = shadowOf(app).nextStartedActivity?.component?.className

    private fun splashWithServerStamp(stamp: Long?): SplashActivity {
        // A null stamp writes nothing, so whatever stamp the database already holds stays there.
        if (stamp != null) DatabasePaths.toggleForceVersionRef().setValue(stamp)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // The splash's check is over once it shows a dialog or schedules its timed hand-off. A
        // nextScheduledTaskTime of zero means nothing is scheduled yet.
        awaitMain { ShadowDialog.getLatestDialog() != null || shadowOf(Looper.getMainLooper()).nextScheduledTaskTime != Duration.ZERO }
        return splash
    }

    @Test fun launchChecksTheVersionStampThenOpensIntroOrLogin() {
        splashWithServerStamp(1625002140L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(LoginActivity::class.java.name, nextScreen())

        AppPreferences.setFirstLaunch(false)
        // The stamp written above stays in the database. With first launch cleared, the same 3 s
        // wait now opens the intro pager.
        splashWithServerStamp(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(PagerActivity::class.java.name, nextScreen())

        // A newer stamp on the server forces the update: the store opens and the splash closes.
        val forced = splashWithServerStamp(1725002140L)
        assertEquals(app.getString(R.string.main_force_update),
            ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.titleTextView).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        idleMain()
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        assertTrue(forced.isFinishing)
    }

    @Test fun aServerErrorShowsTheNetworkDialog() {
        // Nothing in this test writes a stamp, and the splash answers with the network error
        // dialog. Its confirm finishes the splash.
        val splash = splashWithServerStamp(null)
        assertEquals(app.getString(R.string.error_network),
            ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.titleTextView).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmButton).performClick()
        idleMain()
        assertTrue(splash.isFinishing)
    }

    @Test fun introPagesThroughAndFinishesToLoginOrMain() {
        val intro = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        val pager = intro.findViewById<ViewPager>(R.id.viewPager)
        // Four pages: three taps on next reach index 3, the last one. There the finish button
        // replaces next.
        assertEquals(4, pager.adapter!!.count)
        repeat(3) { intro.findViewById<View>(R.id.intro_btn_next).performClick() }
        idleMain()
        assertEquals(3, pager.currentItem)
        assertEquals(View.VISIBLE, intro.findViewById<View>(R.id.intro_btn_finish).visibility)
        assertEquals(View.GONE, intro.findViewById<View>(R.id.intro_btn_next).visibility)
        // Skip opens login without a saved login.
        intro.findViewById<View>(R.id.intro_btn_skip).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen())

        AppPreferences.setLoginId("kim")
        AppPreferences.setAutoLogin(true)
        // With a login id and auto-login saved, finish goes straight to the main screen.
        intro.findViewById<View>(R.id.intro_btn_finish).performClick()
        idleMain()
        assertEquals(ToegleMainActivity::class.java.name, nextScreen())
    }

    @Test fun signingInOpensTheGuideAndAFailureStays() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        login.get().findViewById<View>(R.id.google_login).performClick()
        val google = shadowOf(login.get()).nextStartedActivityForResult
        // A cancelled Google result shows the failure toast and keeps the login screen open.
        shadowOf(login.get()).receiveResult(google.intent, Activity.RESULT_CANCELED, null)
        idleMain()
        assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(login.get().isFinishing)

        login.get().findViewById<View>(R.id.google_login).performClick()
        val retry = shadowOf(login.get()).nextStartedActivityForResult
        shadowOf(login.get()).receiveResult(retry.intent, Activity.RESULT_OK,
            Intent().putExtra("id", "1001").putExtra("idToken", "kim@example.com").putExtra("displayName", "Kim"))
        idleMain()
        assertEquals(GuidanceActivity::class.java.name, nextScreen())
        // The stored login id is the Firebase user's uid, not the id in the result.
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, AppPreferences.getLoginId())
        // The Home tab shows the Google account's name and keeps it for the SOS texts.
        val home = openMainScreen().select(R.id.action_base).requireView()
        assertEquals("Kim", home.findViewById<android.widget.TextView>(R.id.toegle_home_profile_name).text.toString())
        assertEquals("Kim", AppPreferences.getUserName())

        // Signing out first lets the second login create a new Firebase user whose display name
        // comes from the Facebook result.
        FirebaseAuth.getInstance().signOut()
        val facebook = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        facebook.findViewById<View>(R.id.facebook_login).performClick()
        val request = shadowOf(facebook).nextStartedActivityForResult
        shadowOf(facebook).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("access_token", "facebook-token").putExtra("name", "Lee"))
        idleMain()
        assertEquals(GuidanceActivity::class.java.name, nextScreen())
        assertEquals("Lee", FirebaseAuth.getInstance().currentUser!!.displayName)
    }

    @Test fun mainShellSwapsAndReusesTabsExitsOnSecondBackAndLogsOut() {
        signInAsTheLoginScreenDoes()
        val main = openMainScreen()
        val home = main.select(R.id.action_base)
        // Selecting the same tab again returns the same fragment, and each other tab has its own
        // tag.
        assertSame(home, main.select(R.id.action_base))
        assertEquals("fragment_location", main.select(R.id.action_location).tag)
        assertEquals("fragment_my", main.select(R.id.action_my).tag)
        assertEquals("fragment_device", main.select(R.id.action_device).tag)
        assertEquals("fragment_setting", main.select(R.id.action_setting).tag)

        // The first back only shows the confirm toast. The second back finishes the screen.
        main.activity.onBackPressed()
        assertFalse(main.activity.isFinishing)
        assertEquals(app.getString(R.string.app_terminate_confirm_msg), ShadowToast.getTextOfLatestToast())
        main.activity.onBackPressed()
        assertTrue(main.activity.isFinishing)

        // Empties the started-service queue, so the next entry read is the one logout starts.
        while (shadowOf(app).nextStartedService != null) Unit
        main.activity.onLogout()
        assertEquals("stop_foreground_service", shadowOf(app).nextStartedService.action)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

    /**
     * openMainScreen leaves one main screen in front. The second one built here adds its own
     * listener: two while both are resumed, and one once the second is paused or destroyed.
     */
    @Test fun theShakeSensorListensOnlyWhileTheMainScreenIsInFront() {
        signInAsTheLoginScreenDoes()
        openMainScreen()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // A second main screen beside the first, whose lifecycle the test drives.
        val main = Robolectric.buildActivity(ToegleMainActivity::class.java).setup()
        assertEquals(2, sensors.listeners.size)
        main.pause()
        assertEquals(1, sensors.listeners.size)
        main.resume()
        assertEquals(2, sensors.listeners.size)
        main.pause().stop().destroy()
        assertEquals(1, sensors.listeners.size)
    }

    @Test fun aSignedOutUserOnAGuardedScreenIsSentToTheSplash() {
        signInAsTheLoginScreenDoes()
        Robolectric.buildActivity(com.quavevio.toegle.googledrive.QueryFilesInFolderActivity::class.java).setup()
        // Empties the activity queue, so the splash read later is the one the sign-out caused.
        while (shadowOf(app).nextStartedActivity != null) Unit
        FirebaseAuth.getInstance().signOut()
        idleMain()
        assertEquals(SplashActivity::class.java.name, nextScreen())
    }

    /** The device's contacts: the picked contact's row. */
    private fun contacts(row: Map<String, String>) {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
                (columns ?: row.keys.toTypedArray()).let { names -> MatrixCursor(names).apply { addRow(names.map { row[it] }) } }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
        })
    }

    @Test fun myTabShowsTheProtectorUploadsNumbersAndOpensTheClips() {
        val uid = signInAsTheLoginScreenDoes()
        DatabasePaths.protectorRef(uid).setValue(mapOf("name" to "Lee", "mobile" to "01099990000"))
        // Only slots g1 and g3 are filled. The third field shows g3's number.
        DatabasePaths.smsRef(uid).setValue(mapOf("g1" to "01011112222", "g3" to "01033334444"))
        idleMain()
        val main = openMainScreen()
        val my = main.select(R.id.action_my).requireView()
        idleMain()
        assertEquals("Lee", my.findViewById<android.widget.TextView>(R.id.toegle_my_protector_name).text.toString())
        fun field(id: Int) = my.findViewById<EditText>(id)
        assertEquals("01033334444", field(R.id.protector_three).text.toString())

        field(R.id.protector_four).setText("01055556666")
        my.findViewById<View>(R.id.confirm_number_regist).performClick()
        idleMain()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val sms = DatabasePaths.smsRef(uid).readOnce(SendSmsData::class.java)!!
        // Saving packs the numbers to the front: the g1 number, the old g3 number in g2, the newly
        // typed one in g3, and g4 left empty.
        assertEquals(listOf("01011112222", "01033334444", "01055556666", ""), listOf(sms.g1, sms.g2, sms.g3, sms.g4))

        // An extra number from the contacts joins the list; its row's delete removes it again.
        contacts(mapOf(ContactsContract.CommonDataKinds.Phone.NUMBER to "01077778888"))
        // Delivered as the pick result for request code 102, with a contacts data URI. The picked
        // number becomes a fourth row and is saved to g4.
        main.activity.supportFragmentManager.findFragmentByTag("fragment_my")!!
            .onActivityResult(102, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        idleMain()
        val rows = my.findViewById<LinearLayout>(R.id.toegle_add_extra_protector_layout)
        assertEquals(4, rows.childCount)
        assertEquals("01077778888", DatabasePaths.smsRef(uid).child("g4").readOnce(String::class.java))
        rows.getChildAt(0).findViewById<View>(R.id.toegle_extra_protector_number_delete).performClick()
        idleMain()
        assertEquals(3, rows.childCount)
        // Deleting the first row moves the later numbers forward, so g1 now holds what was the
        // second number.
        assertEquals("01033334444", DatabasePaths.smsRef(uid).child("g1").readOnce(String::class.java))

        // An invite by SMS to a picked phone contact, sent through the messaging app.
        contacts(mapOf(ContactsContract.Contacts.DISPLAY_NAME to "Park", ContactsContract.CommonDataKinds.Phone.NUMBER to "01012121212"))
        val messages = android.content.ComponentName("com.example.messages", "com.example.messages.Compose")
        // Registers an app for ACTION_VIEW with the SMS mime type, so the invite has an activity
        // to start.
        shadowOf(app.packageManager).addActivityIfNotPresent(messages)
        shadowOf(app.packageManager).addIntentFilterForActivity(messages, android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("vnd.android-dir/mms-sms")
        })
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Request code 101 reads the picked contact's name and number. The number goes into the
        // invite's address extra, and the name becomes the protector's name.
        main.activity.supportFragmentManager.findFragmentByTag("fragment_my")!!
            .onActivityResult(101, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/2")))
        var invite: Intent? = null
        awaitMain { invite = shadowOf(app).nextStartedActivity; invite != null }
        assertEquals("01012121212", invite!!.getStringExtra("address"))
        assertEquals("Park", DatabasePaths.protectorRef(uid).child("name").readOnce(String::class.java))

        (org.robolectric.shadow.api.Shadow.extract(app.getSystemService(BiometricManager::class.java)) as org.robolectric.shadows.ShadowBiometricManager).setCanAuthenticate(true)
        my.findViewById<View>(R.id.my_videoclip_layout).performClick()
        idleMain()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idleMain()
        assertEquals(com.quavevio.toegle.googledrive.QueryFilesInFolderActivity::class.java.name, nextScreen())
    }

    @Test fun myTabDeletesTheOnlyNumberAfterTheAppComesBack() {
        val uid = signInAsTheLoginScreenDoes()
        DatabasePaths.smsRef(uid).setValue(mapOf("g1" to "01011112222"))
        val host = Robolectric.buildActivity(TabHost::class.java).setup()
        val my = host.get().show(ProtectorFragment()).requireView()
        idleMain()
        // Sends the host through stop and restart before the delete, so the row's delete still
        // works after the app comes back.
        host.pause().stop().restart().resume()
        val rows = my.findViewById<LinearLayout>(R.id.toegle_add_extra_protector_layout)
        rows.getChildAt(0).findViewById<View>(R.id.toegle_extra_protector_number_delete).performClick()
        idleMain()
        assertEquals(0, rows.childCount)
        // Deleting the only number leaves g1 as an empty string rather than removing it.
        assertEquals("", DatabasePaths.smsRef(uid).child("g1").readOnce(String::class.java))
        host.pause().stop().destroy()
    }

    @Test fun deviceTabRegistersAScannedButtonWhoseServiceHomeShows() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        signInAsTheLoginScreenDoes()
        val main = openMainScreen()
        val device = main.select(R.id.action_device).requireView()
        device.findViewById<View>(R.id.start_ble_scan_btn).performClick()
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        val button = adapter.getRemoteDevice("00:11:22:33:44:55")
        // One scan result, with no scan record, an RSSI of -50 and a timestamp of 0, gives the
        // list its one row.
        scanner.scanCallbacks.single().onScanResult(0, ScanResult(button, null, -50, 0))
        val list = device.findViewById<ListView>(R.id.bt_listview)
        assertEquals(1, list.adapter.count)
        // Empties the started-service queue, so the next entry read is the service the tap starts.
        while (shadowOf(app).nextStartedService != null) Unit
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals("00:11:22:33:44:55", AppPreferences.getBtAddress())
        val started = shadowOf(app).nextStartedService
        assertEquals(QuavevioBTService::class.java.name, started.component!!.className)
        assertEquals("00:11:22:33:44:55", started.getStringExtra("bt_address"))
        // Tapping the row also stopped the scan, leaving no scan callbacks.
        assertTrue(scanner.scanCallbacks.isEmpty())

        // With the service running, the Home tab shows the button's row.
        Robolectric.buildService(QuavevioBTService::class.java, started).create().startCommand(0, 1)
        val rows = main.select(R.id.action_base).requireView().findViewById<LinearLayout>(R.id.toegle_home_device_layout)
        assertEquals(app.getString(R.string.main_device_quavevio_title),
            rows.getChildAt(0).findViewById<android.widget.TextView>(R.id.toegle_connected_device_name).text.toString())
    }
}
