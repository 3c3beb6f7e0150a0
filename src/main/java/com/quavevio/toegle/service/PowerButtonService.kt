/*
 * Keeps a small focusable overlay window in the top-right corner for as long as the service
 * exists, and logs power, camera, back and volume key events that reach it. onCreate builds a
 * LinearLayout subclass that overrides dispatchKeyEvent, inflates service_layout into it and adds
 * it through WindowManager. onDestroy removes the same view.
 */
package com.quavevio.toegle.service

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.quavevio.toegle.R

class PowerButtonService : Service() {
    private lateinit var view: View

    override fun onCreate() {
        super.onCreate()
        // Create the overlay layout
        val keyCodeLayout: LinearLayout = object : LinearLayout(this) {
            // Only logs the listed key codes, then hands every event to normal dispatch. Key
            // handling is therefore the same as without the override.
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_POWER,
                    KeyEvent.KEYCODE_CAMERA,
                    KeyEvent.KEYCODE_BACK,
                    KeyEvent.KEYCODE_VOLUME_DOWN,
                    KeyEvent.KEYCODE_VOLUME_UP -> {
                        Log.i("PowerButtonService", "keycode " + event.keyCode)
                    }

                }
                return super.dispatchKeyEvent(event)
            }
        }
        // Key events reach dispatchKeyEvent only while this window has focus. The params below do
        // not set FLAG_NOT_FOCUSABLE, so the overlay can take it.
        keyCodeLayout.setFocusable(true)
        // With a non-null root, inflate attaches the layout to keyCodeLayout and returns
        // keyCodeLayout itself. So view is the key-logging layout, which is both added here and
        // removed in onDestroy.
        view = LayoutInflater.from(this).inflate(R.layout.service_layout, keyCodeLayout)

        // Set LayoutParam of View
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // This window type needs the draw-over-other-apps permission. Without it, addView throws.
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        )
        // WRAP_CONTENT plus this gravity pins the window to the top-right corner at the size of
        // service_layout.
        params.gravity = Gravity.RIGHT or Gravity.TOP
        windowManager.addView(view, params)
    }

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(view)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
