/*
 * Hosts one tab fragment in android.R.id.content and counts the callbacks the HomeFragment and
 * SettingsFragment listeners make, so tests can assert on them. The free function simulateFix
 * pushes a GPS location into the shadow LocationManager. It stamps both clocks so that code
 * reading the fix sees it as current.
 */
package app.fragments

import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quavevio.toegle.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Hosts one tab as the main screen does: in its content, answering the tab's calls to its host. */
class TabHost : AppCompatActivity(), HomeFragment.Listener, SettingsFragment.SettingListener {
    /**
     * Counts onRegistrationDone calls. Tests read this to see the home tab's registration finish.
     */
    var registrationsDone = 0
    var logouts = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the AppCompat base sees its required theme while the
        // activity is created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    fun <T : Fragment> show(tab: T): T {
        // commitNow runs the transaction at once, so the returned fragment already has its view
        // and callers may use requireView.
        supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    override fun onRegistrationDone() {
        registrationsDone++
    }

    override fun onLogout() {
        logouts++
    }
}

/** A GPS fix at the point, as the device's location service reports it. */
fun simulateFix(latitude: Double, longitude: Double) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        // Wall-clock and elapsed-realtime stamps of the present moment make the Location complete
        // and fresh for whoever reads it.
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
}
