/*
 * Gives tests the app's screens: openMainScreen readies what the main activity needs and builds it
 * through resume, MainScreen switches tabs as a user would, and openStarted follows the most
 * recent startActivity into a new controller.
 */
package app

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quavevio.toegle.R
import com.quavevio.toegle.main.ToegleMainActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSensor

/** The main screen, on a device with an accelerometer, as sign-in leads to it. */
fun openMainScreen(): MainScreen {
    // Picasso takes its context from this provider, which Robolectric doesn't start unless asked.
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.quavevio.toegle.com.squareup.picasso")
    // Robolectric's sensor manager lists no sensors by default, so the accelerometer is added
    // before the activity is built.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    return MainScreen(Robolectric.buildActivity(ToegleMainActivity::class.java).setup().get())
}

class MainScreen(val activity: ToegleMainActivity) {
    /** The user picks a tab: its fragment, shown. */
    fun select(item: Int): Fragment = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).run {
        selectedItemId = item
        // Runs the fragment change that the tab switch queued, so the container already holds the
        // new fragment when it is looked up.
        activity.supportFragmentManager.executePendingTransactions()
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    }
}

/** Opens the screen the app started last, which must be of the type, as the system would; earlier starts are done with. */
fun <T : Activity> openStarted(type: Class<T>): ActivityController<T> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    val intent = app.nextStartedActivity
    assertEquals(type.name, intent?.component?.className)
    // Each call removes one recorded start, so this empties the list and a later openStarted sees
    // only newer starts.
    while (app.nextStartedActivity != null) Unit
    return Robolectric.buildActivity(type, intent).setup()
}
