/*
 * Runs LocationFragment in the Korean locale and checks that it marks the last SOS location and
 * the live device position on two maps, each with one marker, a camera move to zoom 17 and an
 * address. The platform Geocoder is shadowed by OfflineGeocoder, which throws unless a test sets
 * answer, so addresses come from the local GeocoderServer named in the "servers" preferences. SOS
 * records are written under sos/<uid>, keyed by call-date strings and holding lat and lon
 * children, and the later key is the one expected on the map. tearDown resets the shared answer,
 * stops the server and signs out.
 */
package app.fragments

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.awaitMain
import app.signInWithGoogle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.quavevio.toegle.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.GeocoderServer
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ko-rKR", shadows = [LocationFragmentTest.OfflineGeocoder::class])
class LocationFragmentTest {
    /** The platform geocoder without a network: every lookup fails, unless it has an answer. */
    @Implements(Geocoder::class)
    class OfflineGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOf(answer ?: throw IOException("offline"))

        /**
         * This field lives in the companion, so it is shared by every instance and every test,
         * which is why tearDown resets it.
         */
        companion object { var answer: Address? = null }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val geocoder = GeocoderServer()

    @After fun tearDown() {
        OfflineGeocoder.answer = null
        geocoder.stop()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * getMapAsync hands the map over through a callback on the main looper. awaitMain runs the
     * looper until the variable is set.
     */
    private fun View.map(id: Int): GoogleMap {
        var map: GoogleMap? = null
        findViewById<MapView>(id).getMapAsync { map = it }
        awaitMain { map != null }
        return map!!
    }

    private fun assertShows(map: GoogleMap, point: LatLng) {
        // Exactly one marker must sit at the point. The camera latitude must match with zero
        // tolerance, and the zoom must be 17.
        assertEquals(listOf(point.latitude to point.longitude), map.markersForTest().map { it.position.latitude to it.position.longitude })
        assertEquals(point.latitude, map.cameraPosition.target.latitude, 0.0)
        assertEquals(17f, map.cameraPosition.zoom)
    }

    /** A signed-in user with the SOS records (key to point), on a device with GPS on. */
    private fun userWithSos(vararg sos: Pair<String, LatLng>): String {
        // commit() stores the geocoder URL synchronously, before the fragment opens.
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit().putString("geocoder_url", geocoder.url()).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val uid = signInWithGoogle("kim@example.com")
        FirebaseDatabase.getInstance().reference.child("sos").child(uid)
            .setValue(sos.associate { (key, point) -> key to mapOf("lat" to point.latitude, "lon" to point.longitude) })
        return uid
    }

    @Test fun theLastSosAndTheLivePositionEachGetAMarkerACameraMoveAndAnAddress() {
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit().putString("geocoder_url", geocoder.url()).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val uid = signInWithGoogle("kim@example.com")
        // Two records are written, and the later key holds the second point, which is the one the
        // last-location map must show.
        FirebaseDatabase.getInstance().reference.child("sos").child(uid).setValue(mapOf(
            "20240101120000" to mapOf("lat" to 37.5, "lon" to 127.0),
            "20240102120000" to mapOf("lat" to 35.16, "lon" to 129.15)))
        val host = Robolectric.buildActivity(TabHost::class.java).setup()
        val screen = host.get().show(LocationFragment()).requireView()
        fun address(id: Int) = screen.findViewById<TextView>(id).text.toString()

        // Offline, the platform geocoder answers nothing and the region geocoder gives the address.
        awaitMain { address(R.id.toegle_location_last_location_address) == "부산광역시 해운대구 우1동" }
        // The marker and camera sit on the later record's point, so the earlier key is not shown.
        assertShows(screen.map(R.id.toegle_location_last_location_mapview), LatLng(35.16, 129.15))

        for (point in listOf(LatLng(37.5644, 126.9878), LatLng(37.5, 127.03))) {
            // The live position is asked for every ten seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            // A fix is fed on every pass until the single marker has moved to the new point.
            // singleOrNull fails the check if a second marker were added instead.
            awaitMain {
                simulateFix(point.latitude, point.longitude)
                screen.map(R.id.toegle_location_location_mapview).markersForTest().singleOrNull()?.position?.latitude == point.latitude
            }
            assertShows(screen.map(R.id.toegle_location_location_mapview), point)
        }
        // The address is checked after the loop and must match the final fix, not the first.
        awaitMain { address(R.id.toegle_location_location_address) == "서울특별시 강남구 역삼1동" }
        host.pause().stop().destroy()
    }

    @Test fun anAddressWithADistrictButNoProvinceFallsBackToTheRegionGeocoder() {
        // The platform answer has a district but no province, so the fragment is expected to show
        // the full text from the region geocoder instead.
        OfflineGeocoder.answer = Address(java.util.Locale.KOREA).apply { subLocality = "해운대구" }
        userWithSos("20240102120000" to LatLng(35.16, 129.15))
        val host = Robolectric.buildActivity(TabHost::class.java).setup()
        val screen = host.get().show(LocationFragment()).requireView()
        fun address(id: Int) = screen.findViewById<TextView>(id).text.toString()
        awaitMain { address(R.id.toegle_location_last_location_address) == "부산광역시 해운대구 우1동" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        awaitMain {
            simulateFix(37.5, 127.03)
            address(R.id.toegle_location_location_address) == "서울특별시 강남구 역삼1동"
        }
        host.pause().stop().destroy()
    }

    @Test fun aRecreatedViewShowsEachNewSosOnceInPlaceOfTheLast() {
        val uid = userWithSos("20240101120000" to LatLng(37.5, 127.0))
        val host = Robolectric.buildActivity(TabHost::class.java).setup()
        val tab = host.get().show(LocationFragment())
        // The view is recreated once before its map is read, and the final check still demands a
        // single marker.
        host.get().supportFragmentManager.beginTransaction().detach(tab).commitNow()
        host.get().supportFragmentManager.beginTransaction().attach(tab).commitNow()
        val map = tab.requireView().map(R.id.toegle_location_last_location_mapview)
        awaitMain { map.markersForTest().isNotEmpty() }
        // Adding a newer key while the screen is open moves the camera there. assertShows then
        // requires the new marker to have replaced the old one.
        FirebaseDatabase.getInstance().reference.child("sos").child(uid).child("20240102120000").setValue(mapOf("lat" to 35.16, "lon" to 129.15))
        awaitMain { map.cameraPosition.target.latitude == 35.16 }
        assertShows(map, LatLng(35.16, 129.15))
        host.pause().stop().destroy()
    }
}
