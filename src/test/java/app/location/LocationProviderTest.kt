/*
 * Runs LocationProvider against Robolectric's LocationManager with fine-location permission
 * granted and GPS enabled by default. Single fixes, continuous updates, the cached fix and the
 * last known location all come from simulated GPS fixes. The other tests cover disposal before
 * registration, denied permission, and the two settings errors. Tests that need a different state
 * change it after setUp.
 */
package app.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import app.awaitMain
import app.idleMain
import com.quavevio.toegle.extension.LocationNeedChangeSetting
import com.quavevio.toegle.extension.NotFoundLocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AppPreferences

@RunWith(RobolectricTestRunner::class)
class LocationProviderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the system LocationManager, fetched on each use.
     */
    private val locationManager get() = shadowOf(app.getSystemService(LocationManager::class.java))

    /**
     * Both time stamps are set so the Location is complete and current.
     */
    private fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Before fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @Test fun fixesComeFromTheDeviceLocationService() {
        val provider = LocationProvider()
        var once: Location? = null
        provider.getLocationOnce(null).subscribe({ once = it }, {})
        // awaitMain re-runs the block until it returns true. A fix is therefore simulated on every
        // round, covering the case where the provider registers only after the first one.
        awaitMain {
            locationManager.simulateLocation(fix(37.56, 126.98))
            once != null
        }
        assertEquals(37.56, once!!.latitude, 0.0)

        val updates = mutableListOf<Location>()
        // getLocation keeps emitting until disposed. Disposing after the first update must still
        // leave that fix cached.
        val watching = provider.getLocation(null).subscribe({ updates.add(it) }, {})
        awaitMain {
            locationManager.simulateLocation(fix(35.16, 129.15))
            updates.isNotEmpty()
        }
        watching.dispose()
        assertEquals(35.16, provider.getCachedLocation()!!.latitude, 0.0)

        var last: app.model.LocationWrapper? = null
        // The last location comes back wrapped. Invoking the wrapper gives the Location, here the
        // 35.16, 129.15 fix from before.
        provider.getLastLocation().subscribe { it -> last = it }
        awaitMain { last != null }
        assertEquals(129.15, last!!().longitude, 0.0)
    }

    @Test fun aRequestDisposedBeforeTheSettingsCheckEndsRegistersNoUpdates() {
        // Disposed at once, before idleMain lets the settings check finish, so no update listener
        // may ever be registered.
        LocationProvider().getLocation(null).subscribe({}, {}).dispose()
        idleMain()
        assertEquals(emptyList<Any>(), locationManager.getLocationUpdateListeners())
    }

    @Test fun withoutPermissionTheLastLocationIsEmpty() {
        // With permission denied, the last-location stream still emits, but its wrapper holds a
        // null location rather than an error.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locationManager.simulateLocation(fix(37.56, 126.98))
        var last: app.model.LocationWrapper? = null
        LocationProvider().getLastLocation().subscribe { it -> last = it }
        awaitMain { last != null }
        assertNull(last!!.location)
    }

    @Test fun gpsOffOrLocationSharingOffFailsTheRequest() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // test() subscribes directly, and the errors are asserted without idling, so they must be
        // raised at subscription time. GPS off gives NotFoundLocationService. GPS on with sending
        // disallowed gives LocationNeedChangeSetting.
        LocationProvider().getLocation(null).test().assertError(NotFoundLocationService::class.java)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        AppPreferences.setLocationSendingAllowed(false)
        LocationProvider().getLocationOnce(null).test().assertError(LocationNeedChangeSetting::class.java)
    }
}
