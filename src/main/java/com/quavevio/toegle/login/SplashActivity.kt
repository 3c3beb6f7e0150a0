/*
 * Shows the splash screen, compares a server-supplied number with a built-in version number, and
 * then either forces a store update or moves on to the pager or login screen. onCreate sets up a
 * full-screen window and reads remoteVersion, whose getter subscribes an Rx chain on
 * PresenceRepository.serverTime, observed on the main thread, with every subscription collected in
 * destroyDisposables. On success the chain either shows the force-update dialog or calls
 * navigateNext, which waits three seconds and picks the next screen from AppPreferences. On error
 * it shows a network error dialog, and every dialog path ends by finishing the activity.
 */
package com.quavevio.toegle.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.extensions.observeOnMain
import app.extensions.showResDialog
import app.intent.loginIntent
import preferences.AppPreferences
import app.presence.PresenceRepository
import io.reactivex.rxkotlin.addTo
import app.rx.subscribeLogged
import app.ui.BaseActivity
import com.quavevio.toegle.R
import com.quavevio.toegle.ui.PagerActivity
import com.quavevio.toegle.utils.Logger
import com.quavevio.toegle.utils.StoreLauncher
import com.google.firebase.analytics.FirebaseAnalytics

class SplashActivity : BaseActivity() {

    private var analytics: FirebaseAnalytics? = null

    /**
     * Reading this property starts the check as a side effect; its value is Unit, so it is read
     * only for that effect.
     */
    private val remoteVersion: Unit
        private get() {
            val version = 1625002140L
            // The server value is compared as a plain number: if it is greater than version the
            // update dialog is shown, and an equal or smaller value goes on to navigateNext.
            val single = PresenceRepository.serverTime.doOnSuccess { result ->
                // A newer version on the server forces an update
                if (version < result) {
                    val dialog = showResDialog(R.string.main_force_update, R.string.confirm)
                        .doOnSuccess { buttonPressed ->
                            if (buttonPressed) {
                                startActivity(StoreLauncher.openStorePage("com.quavevio.toegle"))
                            }

                            // The activity finishes whichever button was pressed, so declining the
                            // update leaves the app.
                            finish()
                        }
                    val disposable = subscribeLogged(dialog, Logger.instance::e)

                    disposable.addTo(destroyDisposables)
                } else {
                    navigateNext()
                }
            }
            // A failed request shows the network error dialog, opens the default store on confirm
            // and then finishes, mirroring the update path.
            val singleWithError = single.doOnError { error->
                val dialog = this@SplashActivity.showResDialog(R.string.error_network, R.string.confirm)
                    .doOnSuccess { buttonPressed ->
                        if (buttonPressed) {
                            startActivity(StoreLauncher.openDefaultStore())
                        }

                        finish()
                    }
                val disposable = subscribeLogged(dialog, Logger.instance::e)

                disposable.addTo(destroyDisposables)
            }

            // observeOnMain moves the callbacks to the main thread, where the dialogs and
            // startActivity run; the subscription joins the dialog subscriptions in
            // destroyDisposables.
            val disposable = subscribeLogged(singleWithError.observeOnMain(), Logger.instance::e)

            disposable.addTo(destroyDisposables)
        }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.decorView.systemUiVisibility = fullscreenFlags
        setContentView(R.layout.activity_splash)

        // 구글 애널리틱스
        analytics = FirebaseAnalytics.getInstance(this)

        remoteVersion
    }

    private fun navigateNext() {
        val handler = Handler()
        // After 3000 ms a finished intro leads to PagerActivity and anything else to the login
        // screen; this activity itself is not finished here.
        handler.postDelayed({
            if (AppPreferences.isIntroDone()) {
                startActivity(Intent(this@SplashActivity, PagerActivity::class.java))
            } else {
                openLoginScreen()
            }
        }, 3000)
    }

    private fun openLoginScreen() {
        startActivity(loginIntent(this))
    }

    companion object {

        private val fullscreenFlags: Int
            get() = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        /**
         * NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK drops the
         * existing task so the splash becomes its only activity.
         */
        fun start(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}
