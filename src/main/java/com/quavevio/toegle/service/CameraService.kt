package com.quavevio.toegle.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Keeps the app running while a camera option (capture or recording) is on, so that an SOS opens
 * the camera at once. RestartServiceReceiver starts it again after its alarm and after a reboot.
 */
class CameraService : Service() {

    companion object {
        fun startService(context: Context) {
            context.startService(Intent(context, CameraService::class.java))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null
}
