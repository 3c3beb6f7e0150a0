/*
 * Hosts the main screen, where a bottom navigation bar swaps fragments in one container, and also
 * handles back-press confirmation, activity results, logout and an accelerometer listener.
 * onCreate sets up an immersive window, starts report services, asks for notification permission
 * on newer Android versions, copies the Firebase user fields and FCM token into companion fields,
 * selects the base tab, starts the Firestore serial lookup and registers the sensor listener.
 * onResume and onPause register and unregister that listener. Flic results go through FlicManager
 * into handleFlicResult, and onLogout clears the session state before sending the user to the
 * login screen.
 */
package com.quavevio.toegle.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.databinding.MainHomeBinding
import app.extensions.TouchTracker
import app.extensions.startReportServices
import app.extensions.stopReportServices
import app.fragments.DeviceAddFragment
import app.fragments.HomeFragment
import app.fragments.LocationFragment
import app.fragments.ProtectorFragment
import app.fragments.SettingsFragment
import app.intent.loginIntent
import preferences.AppPreferences
import app.session.AuthManager
import app.ui.BaseActivity
import com.quavevio.toegle.R
import com.quavevio.toegle.utils.Logger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import io.flic.lib.FlicManager

class ToegleMainActivity : BaseActivity(), HomeFragment.Listener, SettingsFragment.SettingListener {
    /**
     * Set by isExitConfirmed for two seconds after a first back press; a second press inside that
     * window exits.
     */
    private var exitPending: Boolean = false

    /**
     * Request code used for the POST_NOTIFICATIONS request in onCreate.
     */
    private val permissionRequestCode = 2347

    private lateinit var sensorManager: SensorManager
    private lateinit var accelerometer: Sensor
    private lateinit var sensorListener: SensorEventListener

    private lateinit var binding: MainHomeBinding

    /**
     * The getter changes state: a first read shows a toast, sets exitPending, schedules its reset
     * after 2000 ms and returns false, while a read within those two seconds returns true. For
     * example, presses at 0 s and 1.5 s exit, but presses at 0 s and 2.5 s only show the toast
     * twice.
     */
    private val isExitConfirmed: Boolean
        get() {
            if (exitPending) {
                return true
            }
            exitPending = true
            Toast.makeText(this, R.string.app_terminate_confirm_msg, Toast.LENGTH_LONG).show()
            val handler = Handler()
            handler.postDelayed({ exitPending = false }, 2000)
            return false
        }

    /**
     * Each read starts a fresh Firestore get of document gov_serial in collection touchsori_serial
     * and hands the completed task to onSerialLoaded; onCreate does not keep the returned Task.
     */
    private val serialPromises: Task<DocumentSnapshot>
        get() {
            val firestore = FirebaseFirestore.getInstance()
            val collection = firestore.collection("touchsori_serial")
            val document = collection.document("gov_serial")
            return document.get().addOnCompleteListener { task -> onSerialLoaded(task) }
        }

    /**
     * Scores each accelerometer event and logs it when any axis passes a threshold; it keeps no
     * state between events.
     */
    class ShakeSensorListener : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent) {
            // Both arrays are created anew for each event, so the weighted term starts from zero:
            // it equals 0.2 of the reading, and the value left in prev is 0.8 of it.
            val prev = FloatArray(3)
            val cur = FloatArray(3)

            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val weight = 0.8
                val valuesWeight = 1 - weight

                prev[0] = (weight * prev[0] + valuesWeight * event.values[0]).toFloat()
                cur[0] = prev[0]

                prev[1] = (weight * prev[1] + valuesWeight * event.values[1]).toFloat()
                cur[1] = prev[1]

                prev[2] = (weight * prev[2] + valuesWeight * event.values[2]).toFloat()
                cur[2] = prev[2]

                prev[0] = event.values[0] - cur[0]
                prev[1] = event.values[1] - cur[1]
                prev[2] = event.values[2] - cur[2]

                // Worked case: an x reading of 40 leaves 0.8 × 40 = 32 in prev[0], which truncates
                // to 32 and passes 30, while a reading of 37 leaves 29.6, truncates to 29 and is
                // not logged. Only positive values can pass, since the check is one-sided.
                val standard = 30

                if (prev[0].toInt() > standard || prev[1].toInt() > standard || prev[2].toInt() > standard) {

                    Log.d("SENSOR_TEST", "x축 : " + prev[0] + " ,  y축 : " + prev[1] + " z축 : " + prev[2])
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }

    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Every touch is reported to TouchTracker before normal dispatch, and the result of the
        // normal dispatch is returned unchanged.
        TouchTracker.track(this, event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Setting selectedItemId fires the navigation listener, which shows the ProtectorFragment kept
     * under tag fragment_my.
     */
    override fun onRegistrationDone() {
        binding.bottomNavigation.selectedItemId = R.id.action_my
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // FLIC_REQUEST results go to handleFlicResult once the FlicManager is ready. All other
        // results are passed by hand to every fragment attached to supportFragmentManager.
        if (requestCode == FLIC_REQUEST) {
            // The result reaches handleFlicResult only inside the callback, once getInstance has
            // supplied a manager.
            FlicManager.getInstance(this) { handleFlicResult(requestCode, resultCode, data, it) }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            // Forward the result to every attached fragment
            val fragments = supportFragmentManager.fragments
            val iterator = fragments.iterator()
            while (iterator.hasNext()) {
                val fragment = iterator.next()
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    public override fun onBackPressed() {
        // The back press completes only when isExitConfirmed returns true; otherwise reading it
        // arms the two-second window.
        if (isExitConfirmed) super.onBackPressed()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.decorView.systemUiVisibility = immersiveFlags
        // Report services start on every creation; clearSessionState stops them again on logout.
        startReportServices()
        binding = MainHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), permissionRequestCode)
        }
        AppPreferences.setFirstLaunch(false)
        val fireAuth = FirebaseAuth.getInstance()
        val currentUser = fireAuth.currentUser
        val googleAccount = GoogleSignIn.getLastSignedInAccount(this)
        // The profile fields change only when currentUser is non-null. Otherwise they keep earlier
        // values, because they live in the companion. googleEmail becomes the text "null" when
        // there is no signed-in account.
        if (currentUser != null) {
            // Context has a userId of its own, so the companion field is named.
            Companion.userId = currentUser.uid
            userDisplayName = currentUser.displayName
            googleEmail = googleAccount?.email.toString()
            userEmail = currentUser.email
        }
        // The FCM token is read again on each onCreate, whether or not a user is signed in, and
        // may be null.
        fcmToken = FirebaseInstanceId.getInstance().token

        binding.bottomNavigation.setOnNavigationItemSelectedListener{item -> onNavigationItemSelected(this, item)}
        // Selecting action_base fires the listener set above, which loads a HomeFragment under tag
        // fragment_home.
        binding.bottomNavigation.selectedItemId = R.id.action_base
        // Read only to start the serial lookup.
        serialPromises
        AuthManager.saveProtectToken()
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // getDefaultSensor returns null when the device has no accelerometer, and the !! then
        // throws a NullPointerException.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!
        sensorListener = ShakeSensorListener()

        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    // The sensor listens only while the screen is in front. A listener already registered (as
    // after onCreate) is not added twice.
    override fun onResume() {
        super.onResume()
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(sensorListener)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The immersive flags are applied again whenever the window regains focus, because the
            // system can clear them, for example after a dialog or when the bars are revealed.
            window.decorView.systemUiVisibility = immersiveFlags
        }
    }

    override fun onLogout() {
        // Session state is cleared and the Flic flag reset before sign-out, then the login screen
        // is started; this activity is not finished.
        clearSessionState()
        dismissProgress()
        AuthManager.signOut()
        this.startActivity(loginIntent(this))
    }

    private fun clearSessionState() {
        stopReportServices()
        // Only a stored true value is rewritten to false.
        if (AppPreferences.isFlicConnected()) {
            AppPreferences.setFlicConnected(false)
        }
    }

    companion object {
        /**
         * These profile fields live on the companion, so they outlast any single activity instance
         * and are shared by all of them.
         */
        private var userId: String? = null
        private var userDisplayName: String? = null
        private var userEmail: String? = null
        private var fcmToken: String? = null
        private var googleEmail: String? = null

        // Immersive full-screen flags for the decor view
        private val immersiveFlags: Int
            get() = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN

        /**
         * Maps the menu id to a tag, reuses a fragment already registered under that tag or
         * creates one, and places it in fragment_container. action_base and unknown ids both map
         * to fragment_home, and returning true lets the bar show the item as selected.
         */
        private fun onNavigationItemSelected(activity: ToegleMainActivity, item: MenuItem): Boolean {
            val tag: String
            when (item.itemId) {
                R.id.action_setting -> tag = "fragment_setting"
                R.id.action_my -> tag = "fragment_my"
                R.id.action_device -> tag = "fragment_device"
                R.id.action_location -> tag = "fragment_location"
                else -> tag = "fragment_home"
            }
            var fragment = activity.supportFragmentManager.findFragmentByTag(tag)
            if (fragment == null) {
                // 프래그먼트가 생성된 적이 없다면 생성해 줍니다.
                fragment = when (item.itemId) {
                    R.id.action_setting -> SettingsFragment()
                    R.id.action_my -> ProtectorFragment()
                    R.id.action_device -> DeviceAddFragment()
                    R.id.action_location -> LocationFragment()
                    R.id.action_base -> HomeFragment()
                    else -> HomeFragment() // 기본 프래그먼트는 아무거나 설정
                }
            }
            // replace removes whatever the container holds first; commit is asynchronous, so the
            // fragment appears after the transaction runs.
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, tag).commit()
            return true
        }

        /**
         * Failed tasks are ignored. With a stored serial, a field named by that serial in the
         * snapshot marks it registered; a missing field leaves the stored flag as it was, since
         * nothing here sets it to false.
         */
        private fun onSerialLoaded(task: Task<*>) {
            if (task.isSuccessful) {
                val snapData = task.result as DocumentSnapshot?
                if (AppPreferences.getTouchsoriSerial() != null) {
                    var touchsoriEntry: Any? = null
                    if (snapData != null) {
                        touchsoriEntry = snapData.get(AppPreferences.getTouchsoriSerial()!!)
                    }
                    if (touchsoriEntry != null) {
                        AppPreferences.setSerialRegistered(true)
                        Logger.instance.debug("DB found touchsori serial")
                    } else {
                        Logger.instance.debug("DB has no touchsori serial")
                    }

                } else {
                    Logger.instance.debug("Please registered touchsori serial")
                }
            }
        }

        /**
         * Request code that makes onActivityResult pass results to FlicManager instead of to the
         * fragments.
         */
        private val FLIC_REQUEST = 52875

        /**
         * When the manager is null or completeGrabButton returns null, the method returns early
         * and the Flic connection is not marked.
         */
        private fun handleFlicResult(requestCode: Int, resultCode: Int, data: Intent?, flicManager: FlicManager?) {
            val flicButton = flicManager?.completeGrabButton(requestCode, resultCode, data) ?: return
            AppPreferences.setFlicConnected(true)
            flicButton.registerListenForBroadcast(2)
        }
    }
}
