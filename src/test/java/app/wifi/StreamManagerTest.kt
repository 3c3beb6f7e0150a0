/*
 * Provisions a cradle through StreamManager against a local cradle server and API server, whose
 * address and ports are written into the servers preferences before each test. provision follows
 * the setup screen's order. It starts, hands over a Wi-Fi network, waits for the connection,
 * configures, then waits for idle with no error. The tests then read what the cradle received and
 * what the API recorded.
 */
package app.wifi

import android.content.Context
import android.net.ConnectivityManager
import api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import retrofit2.HttpException
import standin.ApiServer
import standin.CradleServer

@RunWith(RobolectricTestRunner::class)
class StreamManagerTest {
    /**
     * New instances are made for each test, since JUnit creates a fresh test object per method. No
     * state carries between tests.
     */
    private val api = ApiServer()
    private val cradle = CradleServer(api)
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)

    @Before fun pointAtTheStandIns() {
        // commit writes synchronously, so the values are in place before StreamManager starts.
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
            .putString("cradle_ap_host", "127.0.0.1").putInt("cradle_ap_port", cradle.port())
            .putString("api_url", api.url()).commit()
    }

    @After fun tearDown() {
        // Stops the shared StreamManager instance so the next test starts it afresh, then shuts
        // both servers down.
        StreamManager.getInstance().stop(connectivity)
        cradle.stop()
        api.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // Polls every 20 ms for at most 15 seconds. The final assertTrue rechecks the condition,
        // so a timeout fails the test.
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    /** The setup screen's steps: start, configure once the cradle's access point answers, wait until idle. */
    private fun provision(ssid: String, password: String, key: String) {
        val streams = StreamManager.getInstance()
        streams.start(connectivity)
        // The system hands over the Wi-Fi network that was asked for.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        // Configuring is only done once the cradle's server answers.
        waitFor { streams.isConnected }
        streams.configure(ssid, password, key)
        waitFor { streams.isIdle }
        assertFalse(streams.hasError())
    }

    @Test fun theCradleGetsTheUsersNetworkAndTheServerItsAddress() {
        provision("HomeNet", "secret123", "DAVV-0001")
        assertEquals("DAVV-0001", cradle.serial)
        assertEquals("HomeNet", cradle.ssid)
        assertEquals("secret123", cradle.password)
        // The API returns the address recorded for this serial, which must equal the host written
        // into the preferences.
        assertEquals("127.0.0.1", ApiClient.service.fetchIpAddress("DAVV-0001").blockingGet())
        // A cradle that never registered has no address.
        assertThrows(HttpException::class.java) { ApiClient.service.fetchIpAddress("DAVV-0002").blockingGet() }
    }

    @Test fun anOpenNetworkGoesWithoutAPassword() {
        // An empty password must reach the cradle as null, not as an empty string.
        provision("CafeNet", "", "DAVV-0003")
        assertEquals("CafeNet", cradle.ssid)
        assertNull(cradle.password)
    }
}
