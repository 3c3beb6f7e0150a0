/*
 * Runs as a foreground service that connects the Flic 2 buttons listed by the application's Flic2
 * manager and opens the SOS screen when one of them is held. onCreate connects each button and
 * attaches a listener through listenToButton. It then posts the ongoing notification through
 * startForegroundNotification and creates a fused location client. Binding is refused by onBind.
 */
package com.quavevio.toegle.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import app.extensions.openSosScreen
import com.quavevio.toegle.R
import com.quavevio.toegle.ToegleApplication
import com.quavevio.toegle.main.ToegleMainActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import io.flic.flic2libandroid.Flic2Button
import io.flic.flic2libandroid.Flic2ButtonListener

class Flic2Service : Service() {

    companion object {

    }

    lateinit var mContext: Context
    lateinit var locationClient: FusedLocationProviderClient


    /**
     * Creates a low-importance channel and builds an ongoing notification whose tap opens
     * ToegleMainActivity. It then promotes the service to the foreground under notification id
     * 10342.
     */
    fun startForegroundNotification() {
        val notificationIntent = Intent(this, ToegleMainActivity::class.java)
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 and the same
        // intent. FLAG_IMMUTABLE sets the mutability that newer Android versions require to be
        // stated.
        val pendingIntent = PendingIntent.getActivity(this,
            0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val channelId = "esauser_flic2_service_notification_channel"
        val channel = NotificationChannel(
            channelId,
            "esauser_flic2_service_notification_name",
            NotificationManager.IMPORTANCE_LOW
        )
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(getString(R.string.esauser_emergency_alert_service_title))
            .setContentText(getString(R.string.esauser_emergency_alert_service_text))
            .setSmallIcon(R.drawable.flic_icon_64)
            .setContentIntent(pendingIntent)
            .setOngoing(true).build()
        startForeground(10342, notification)
    }

    // Opens the SOS screen when the button is held
    fun listenToButton(button: Flic2Button) {
        button.addListener(object : Flic2ButtonListener {
            override fun onButtonSingleOrDoubleClickOrHold(
                button: Flic2Button,
                wasQueued: Boolean,
                isSingleClick: Boolean,
                timeDiff: Long,
                isDoubleClick: Boolean,
                isHeld: Boolean
            ) {
                // Single and double clicks are ignored, and so is the wasQueued flag, so a held
                // event opens the screen however it was delivered.
                if (isHeld) {
                    Toast.makeText(applicationContext, "Button ${button} was helded",
                        Toast.LENGTH_SHORT).show()
                    // The qualified this makes the Service, not the anonymous listener, the
                    // receiver of the openSosScreen extension.
                    this@Flic2Service.openSosScreen()
                }
            }
        })
    }


    /**
     * Any bind request throws UnsupportedOperationException after logging.
     */
    override fun onBind(intent: Intent?): IBinder? {
        Log.d("BTReportService", "onBind()")
        throw UnsupportedOperationException("Not implemented")
    }

    override fun onCreate() {
        super.onCreate()
        mContext = applicationContext

        // If connect throws a SecurityException, the loop stops there, so later buttons get
        // neither a connection nor a listener. The service still goes to the foreground below.
        try {
            val cradle = ToegleApplication.cradle
            for (button in cradle.getFlic2Manager().getButtons()) {
                button.connect()
                listenToButton(button)
            }
        } catch (e: SecurityException) {
            Toast.makeText(applicationContext,
                "Bluetooth permissions have been revoked. Please re-enable for the app in system settings.",
                Toast.LENGTH_SHORT).show()
        }

        startForegroundNotification()

        locationClient = LocationServices.getFusedLocationProviderClient(mContext)
    }

}
