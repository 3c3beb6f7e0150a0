/*
 * Runs the cradle Wi-Fi setup screen from start to finish under Robolectric. Preferences point the
 * screen at servers the test starts, and the phone begins joined to a saved home network with
 * location and Wi-Fi permissions granted. open() goes from the main screen's device tab into the
 * setup screen and answers its password dialog. until() then moves the main looper forward in 100
 * ms steps, while system() does the system's part each step: it joins a network only when its key
 * matches, hands a network to new callbacks, and creates the bound service. The tests check what
 * the cradle server received, which screen opened next, and which alert refused a network.
 */
package com.quavevio.toegle.cradle

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiConfiguration.NetworkSelectionStatus
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.openMainScreen
import app.openStarted
import app.wifi.StreamManager
import com.quavevio.toegle.R
import com.quavevio.toegle.main.ToegleMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import preferences.AppPreferences
import standin.ApiServer
import standin.CradleServer
import standin.InternetCheckServer
import java.time.Duration

/**
 * JUnit makes a new instance for each test, so the servers, shadows, service controller and the
 * handedOver and serviceCreated state start fresh each time.
 */
@RunWith(RobolectricTestRunner::class)
class DAVVNetworkActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = ApiServer()
    /**
     * The cradle server is given the API server, so the two share one flow within a test.
     */
    private val cradle = CradleServer(api)
    private val internet = InternetCheckServer()
    private val wifiManager = app.getSystemService(WifiManager::class.java)
    private val wifi = shadowOf(wifiManager)
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    /**
     * Only built here. Its onCreate runs later, in system() once a connection is bound, or in a
     * test that needs the service already running.
     */
    private val socketService = Robolectric.buildService(SocketSerivce::class.java)
    /**
     * A test may open the screen more than once, so open() and tearDown check isInitialized before
     * closing it.
     */
    private lateinit var screen: ActivityController<DAVVNetworkActivity>

    /** The keys the access points take: the user's network and the cradle's own. */
    private val keys = mapOf("\"HomeNet\"" to "\"secret123\"", "\"DAVV\"" to "\"00000000\"")

    /**
     * Writes the server addresses with commit(), so they are on disk before any screen reads them.
     * The cradle's access-point port and its later link port both lead to the same cradle server.
     */
    @Before fun aPhoneOnTheUsersNetwork() {
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
            .putString("cradle_ap_host", "127.0.0.1").putInt("cradle_ap_port", cradle.port())
            .putInt("cradle_port", cradle.port()).putString("api_url", api.url())
            .putString("internet_check_url", internet.url() + "generate_204").commit()
        // The signed-in user's login id, the cradle's key.
        AppPreferences.setLoginId("DAVV-0001")
        // Android returns Wi-Fi scan results only with location permission, and on recent releases
        // only with location turned on, so both are granted and enabled here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE)
        val location = shadowOf(app.getSystemService(LocationManager::class.java))
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // SSID and key are quoted, as WifiConfiguration stores them, so they match the quoted
        // entries in keys.
        val home = WifiConfiguration()
        home.SSID = "\"HomeNet\""
        home.preSharedKey = "\"secret123\""
        wifiManager.enableNetwork(wifiManager.addNetwork(home), true)
        // Makes a bindService call to SocketSerivce return this controller's binder and record a
        // bound connection, which system() watches for before it creates the service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SocketSerivce::class.java), socketService.get().onBind(Intent()))
    }

    @After fun tearDown() {
        // Skips a screen that is already destroyed, because a test may have destroyed it itself.
        if (::screen.isInitialized && !screen.get().isDestroyed) screen.pause().stop().destroy()
        // Destroys the service only if it was created, by system() or by the test.
        if (serviceCreated) socketService.destroy()
        StreamManager.getInstance().stop(connectivity)
        cradle.stop()
        api.stop()
        internet.stop()
    }

    /**
     * What the system does around the screen: the phone joins the network it was last told to
     * when the key is right, hands over the Wi-Fi network that is asked for, and creates the
     * service that is bound.
     */
    private fun system() {
        // lastEnabledNetwork pairs a network id with its enable flag. The id looks up the
        // configuration the screen enabled last.
        val config = wifi.lastEnabledNetwork?.let { wifi.getWifiConfiguration(it.first) }
        // Example: the screen saves the home network with "wrongpass1". keys gives the quoted
        // "secret123" for that SSID, so joined is false and an empty WifiInfo leaves the phone on
        // no network.
        val joined = config != null && keys[config.SSID] == config.preSharedKey
        val info = ShadowWifiInfo.newInstance()
        if (joined) {
            // Gives each joined network its own BSSID from its id; network id 1 gives
            // 02:00:00:00:00:01.
            config!!.BSSID = "02:00:00:00:00:0" + config.networkId
            // WifiInfo takes the bare name, so the config's quoted "HomeNet" becomes HomeNet.
            shadowOf(info).setSSID(config.SSID.trim('"'))
            shadowOf(info).setNetworkId(config.networkId)
        }
        // Replaces the connection info only when the SSID changes, so a steady connection is left
        // as it is between steps.
        if (wifiManager.connectionInfo.ssid != info.ssid) wifi.setConnectionInfo(info)
        // Each callback gets onAvailable only once. handedOver remembers the ones already served,
        // so a callback that stays registered is not told again on the next step.
        for (callback in shadowOf(connectivity).networkCallbacks) {
            if (handedOver.add(callback)) callback.onAvailable(ShadowNetwork.newInstance(1))
        }
        // Creates the service once, on the first step after the screen has bound it.
        if (shadowOf(app).boundServiceConnections.isNotEmpty() && !serviceCreated) {
            socketService.create()
            serviceCreated = true
        }
    }
    private val handedOver = HashSet<ConnectivityManager.NetworkCallback>()
    /**
     * Also set by the test that creates the service before the screen opens, so that neither
     * system() nor tearDown handles it twice.
     */
    private var serviceCreated = false

    /** Runs the screen's timers, in step with the clock while the cradle link works on its own thread. */
    private fun until(condition: () -> Boolean) {
        // Runs up to 3000 rounds, which is about 300 s of screen clock. The condition is checked
        // before the clock moves, so a condition that is already true returns at once. The real
        // sleep gives the cradle link's thread time to work: 20 ms while the stream is idle, 100
        // ms while it is busy.
        repeat(3000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            system()
            Thread.sleep(if (StreamManager.getInstance().isIdle) 20 else 100)
        }
        fail("condition not met")
    }

    /** Opens the screen; seeing the user's network, it asks for its password, which the user enters. */
    private fun open(frequency: Int, password: String): Activity {
        // The home network is put on the given frequency, and the cradle's network at 2437 MHz in
        // the 2.4 GHz band with a stronger signal. Passing 5180 puts the home network in the 5 GHz
        // band.
        wifi.setScanResults(listOf(ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:00", "[WPA2-PSK-CCMP][ESS]", -50, frequency),
            ShadowScanResult.newInstance("DAVV", "02:00:00:00:00:10", "[WPA2-PSK-CCMP][ESS]", -40, 2437)))
        // A second open in one test destroys the screen from the first.
        if (::screen.isInitialized) screen.pause().stop().destroy()
        // The device tab's cradle control opens the setup.
        openMainScreen().select(R.id.action_device).requireView().findViewById<View>(R.id.cradle_setup_btn).performClick()
        screen = openStarted(DAVVNetworkActivity::class.java)
        // Waits for a dialog that is both showing and has the password field, so other dialogs
        // shown earlier are passed over.
        until { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<EditText>(R.id.wifi_join_password) != null } == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.wifi_join_password).setText(password)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        return screen.get()
    }

    @Test fun theCradleJoinsTheUsersNetworkAndTheMainScreenOpens() {
        val activity = open(2437, "secret123")
        until { shadowOf(activity).peekNextStartedActivity() != null }
        // The cradle received the login id as its serial, and the home network's name and key
        // without quotes.
        assertEquals("DAVV-0001", cradle.serial)
        assertEquals("HomeNet", cradle.ssid)
        assertEquals("secret123", cradle.password)
        // The address the API server gave, where the bound service links the cradle.
        assertEquals("127.0.0.1", AppPreferences.getHost())
        // The bound service linked to the cradle at the host the API server gave.
        assertTrue(SocketManager.getInstance().connected)
        assertEquals(ToegleMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test fun aWrongPasswordOrA5GHzNetworkIsRefused() {
        // The second open closes the first screen. Each alert is dismissed so the next round's
        // until waits for a new alert and not for the one still showing.
        for ((frequency, password, message) in listOf(
            Triple(2437, "wrongpass1", "Authentication Fail, Try another Password"),
            Triple(5180, "secret123", "DAVV can't support 5GHz WiFi Network, Please select 2.4GHz WiFi"))) {
            open(frequency, password)
            until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
        }
        // Neither refusal ever gave the cradle a network.
        assertNull(cradle.ssid)
    }

    @Test fun aFailedAuthenticationIsNoJoin() {
        open(2437, "wrongpass1")
        until {
            // The system counts each failed authentication on the network under test, which changes its text.
            wifi.lastEnabledNetwork?.let { wifi.getWifiConfiguration(it.first) }?.takeIf { it.preSharedKey == "\"wrongpass1\"" }
                ?.networkSelectionStatus?.run {
                    setNetworkSelectionDisableReason(NetworkSelectionStatus.DISABLED_AUTHENTICATION_FAILURE)
                    incrementDisableReasonCounter(NetworkSelectionStatus.DISABLED_AUTHENTICATION_FAILURE)
                }
            ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true || cradle.ssid != null
        }
        assertNull(cradle.ssid)
        assertEquals("Authentication Fail, Try another Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test fun aSocketServiceThatRunsAlreadyIsNotUnboundWhenTheScreenCloses() {
        // The service is created, and ActivityManager reports it running, before the screen opens.
        // serviceCreated keeps system() from creating it again.
        socketService.create()
        serviceCreated = true
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo()
            .apply { service = ComponentName(app, SocketSerivce::class.java) }))
        val activity = open(2437, "secret123")
        until { shadowOf(activity).peekNextStartedActivity() != null }
        // The screen holds no binding, and the system refuses to unbind one it never made.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        // From here any unbind throws, so the destroy below passes only if the screen does not
        // unbind.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true)
        screen.pause().stop().destroy()
    }

    @Test fun theWifiWaitKeepsItsFortySecondsWhenTheScreenResumes() {
        // Wi-Fi is off, and only the user can turn it on.
        wifi.setWifiState(WifiManager.WIFI_STATE_DISABLED)
        wifi.setWifiModifiable(false)
        openMainScreen().select(R.id.action_device).requireView().findViewById<View>(R.id.cradle_setup_btn).performClick()
        screen = openStarted(DAVVNetworkActivity::class.java)
        // Pause and resume come at the start of the wait. The dialog must still show at 30 s and
        // be gone at 41 s, which brackets the 40 s wait, so resuming neither cuts it short nor
        // lengthens it.
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
