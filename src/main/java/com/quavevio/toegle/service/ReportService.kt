/*
 * Keeps TouchSori button detection running in a foreground service and opens the SOS screen when a
 * press is reported. A start command posts the notification, arms the restart alarm and, if
 * TouchSori is not active, calls initTouchSori. initTouchSori sets the listener, then calls
 * startTouchSori, which registers the serial number, starts detection with the current headset
 * state, registers EarPhoneReceiver and posts the notification again. serviceActive is set by the
 * library's START status and cleared by stopTouchSori or by a later status, which triggers a
 * restart when TouchSori is enabled in preferences.
 */
package com.quavevio.toegle.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.app.NotificationCompat
import io.reactivex.disposables.CompositeDisposable
import app.extensions.openSosScreen
import com.quavevio.toegle.R
import com.quavevio.toegle.touchsori.EarPhoneReceiver
import com.quavevio.toegle.utils.HeadsetPreferences
import kr.co.alravel.touchsorilibrary.classes.OnTouchSoriListener
import kr.co.alravel.touchsorilibrary.classes.TouchSori
import kr.co.alravel.touchsorilibrary.common.Error
import kr.co.alravel.touchsorilibrary.common.Status
import preferences.AppPreferences

/**
 * Runs TouchSori in the foreground. A one-hour restart alarm is re-armed on every start command
 * and on destroy, unless the stop action ended the service.
 */
class ReportService : Service() {

    companion object {

        /**
         * Action type 1 is the value onStartCommand treats as a start. startForegroundService
         * obliges the service to call startForeground soon, which onStartCommand does first.
         */
        fun startService(context: Context) {
            Log.d("ReportService", "invokeService")
            val startIntent = Intent(context, ReportService::class.java)
            startIntent.putExtra("extra_service_action_type", 1)
            context.startForegroundService(startIntent)
        }
    }

    private val disposables = CompositeDisposable()

    /**
     * Holds the most recently armed alarm so the stop action can cancel it. It stays null until
     * scheduleRestartAlarm first runs, and then stop cancels nothing.
     */
    private var restartIntent: PendingIntent? = null

    /**
     * Null until initTouchSori runs. Every use goes through ?., so with no instance the calls
     * yield null instead of throwing.
     */
    private var touchSori: TouchSori? = null

    private var receiver: BroadcastReceiver? = null

    /**
     * True only between the library's START status and the next stop or non-START status.
     */
    private var serviceActive: Boolean = false

    private var stopRequested = false

    inner class LocalBinder : Binder() {
    }

    /**
     * Returned by onBind. LocalBinder declares no members, so a bound client gets no methods from
     * it.
     */
    private val binder = LocalBinder()

    /**
     * Returns the id it was given so callers can create the channel and use the id in one
     * expression. The channel uses IMPORTANCE_HIGH and private lock-screen visibility.
     */
    private fun createChannel(channelId: String, channelName: String): String {
        val notificationChannel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
                lightColor = Color.BLUE
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(notificationChannel)
        return channelId
    }

    private fun startTouchSori() {
        // initialization() runs inside the log template, so the log line is what initialises the
        // library and prints its result.
        Log.d("ReportService", "onCreate() -> error : ${touchSori?.initialization()}")

        // If there is no serial number, or the library rejects it, only a toast is shown.
        if (AppPreferences.getSerialNumber() != null) {
            val serialNumber = AppPreferences.getSerialNumber()
            // A serial already registered for this phone comes back as the library's duplicate.
            if (touchSori?.requestSaveSerialNumber(serialNumber) in listOf(Error.NONE, Error.DUPLICATE_SERIAL_NUMBER)) {
                // The headset state is read once here. Later plug and Bluetooth changes reach
                // EarPhoneReceiver, which is registered below.
                touchSori?.startTouchSori(
                    HeadsetPreferences.getInstance(
                    applicationContext).isHeadsetPlugged())

                val filter = IntentFilter()
                filter.addAction(AudioManager.ACTION_HEADSET_PLUG)
                filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                // A restart replaces the receiver of the previous start.
                receiver?.let { applicationContext.unregisterReceiver(it) }
                receiver = EarPhoneReceiver()

                // From API 33 the exported flag is passed explicitly. Older versions use the
                // two-argument overload, which has no flag parameter.
                if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
                    applicationContext.registerReceiver(receiver, filter,
                        Context.RECEIVER_EXPORTED)
                } else {
                    applicationContext.registerReceiver(receiver, filter)
                }

                // Posts the notification a second time under the same id 1052, so it replaces the
                // one from onStartCommand with a fresh timestamp.
                startForegroundNotification()
            } else {
                val toast = Toast.makeText(this,
                    resources.getString(R.string.touch_start_failed), Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            val toast = Toast.makeText(this,
                resources.getString(R.string.touch_start_failed), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Both custom views show the current time only, for example a time such as 14:05 with no date.
     * The service is promoted under id 1052.
     */
    private fun startForegroundNotification() {
        val channelId = createChannel("TouchService", "Touchsori Service")
        val expandedView = RemoteViews(packageName, R.layout.notification_expanded_touch)
        expandedView.setTextViewText(R.id.timestamp,
            DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME))
        val collapsedView = RemoteViews(packageName, R.layout.notification_collapsed)
        collapsedView.setTextViewText(R.id.timestamp,
            DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME))

        try {
            val notification =
                NotificationCompat.Builder(applicationContext, channelId).setOngoing(true)
                    .setContentTitle(
                        resources.getText(R.string.toegle_service_active_title)).setContentText(
                        resources.getText(R.string.toegle_volume_service_active_content))
                    .setSmallIcon(R.mipmap.toegle_icon).setCustomContentView(collapsedView)
                    .setCustomBigContentView(expandedView)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE).build()

            // From API 30 the microphone service type is passed. Earlier versions use the overload
            // without a type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(1052, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
            } else {
                startForeground(1052, notification)
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    /**
     * Arms a one-shot RTC alarm 3,600,000 ms after now. RTC does not wake the device, so the alarm
     * fires once the device is awake after that time. The pending intent always uses request code
     * 0 and an equal intent, so each call replaces the previous alarm rather than adding one.
     * Repeated start commands therefore push the restart an hour forward.
     */
    private fun scheduleRestartAlarm() {
        Log.d("ReportService", "registerRestartAlarm")

        val restartServiceIntent =
            Intent(this, RestartServiceReceiver::class.java).apply {
                action = "toegle.intent.action.RESTART_SERVICE"
            }

        val restartServicePendingIntent: PendingIntent =
            PendingIntent.getBroadcast(this, 0, restartServiceIntent,
                PendingIntent.FLAG_IMMUTABLE)

        val alarmService =
            getSystemService(Context.ALARM_SERVICE) as AlarmManager

        alarmService.set(AlarmManager.RTC,
            System.currentTimeMillis() + 60 * 60 * 1000,
            restartServicePendingIntent
        )

        restartIntent = restartServicePendingIntent
    }

    /**
     * Unregisters the receiver at most once and nulls it. The log template runs stopTouchSori on
     * the library and prints its result. stopForeground(true) also removes the notification.
     */
    private fun stopTouchSori() {
        receiver?.let {
            applicationContext.unregisterReceiver(it)
            receiver = null
        }
        Log.d("ReportService", "Touchsori service : ${touchSori?.stopTouchSori()}")
        serviceActive = false
        stopForeground(true)
    }

    override fun onBind(intent: Intent?): IBinder {
        Log.d("ReportService", "onBind()")
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A null intent, as a sticky restart can deliver, skips all handling: no notification, no
        // alarm and no TouchSori start in this call.
        intent?.let {

            // The stop action ends the service and its restart alarm.
            if ("stop_foreground_service" == it.action) {
                stopRequested = true
                // Cancels the alarm armed by the latest start before stopping. START_NOT_STICKY
                // keeps the system from recreating the service after stopSelf.
                restartIntent?.let { alarm -> (getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarm) }
                stopForeground(true)
                stopSelf()
                return START_NOT_STICKY
            }

            // A missing extra defaults to 1, so any other intent without it is treated as a start.
            if (1 == it.getIntExtra("extra_service_action_type", 1)) {
                Log.d("ReportService", "onStartCommand ACTION_TYPE_START")
                // A service started with startForegroundService must go foreground at once.
                startForegroundNotification()
                scheduleRestartAlarm()
                // serviceActive turns true only on the START callback. A second start command
                // arriving before that callback therefore runs initTouchSori again.
                if (!serviceActive) {
                    initTouchSori()
                }
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopTouchSori then clears serviceActive and the receiver. stopRequested decides whether
        // the alarm is re-armed.
        disposables.dispose()
        stopTouchSori()
        // Unless stopped by the stop action, RestartServiceReceiver starts services again about an
        // hour later.
        if (!stopRequested) scheduleRestartAlarm()
    }

    private fun initTouchSori() {
        // Fetches the instance and sets the listener again on every init, so the latest listener
        // is the one in use.
        touchSori = TouchSori.getInstance(applicationContext, 1000)
        touchSori?.setOnTouchSoriListener(object : OnTouchSoriListener {
            override fun onPressedButton(isDown: Boolean, description: String) {
                // A non-empty description opens the SOS screen on both down and up events, because
                // isDown is only logged.
                if (description.isEmpty()) {
                    return
                }
                Log.d("ReportService", "onCreate() -> onPressedButton : ${isDown}")
                this@ReportService.openSosScreen()
            }
            override fun onRegistrSerialNumber(error: Error, description: String) {
                Log.d("ReportService", "onCreate() -> onRegistrSerialNumber : ${error}")
            }
            override fun onServiceStatus(status: Status, description: String) {
                Log.d("ReportService", "onCreate() -> onServiceConnected : ${status}")
                // START is checked first. Any other status restarts only if serviceActive was true
                // and TouchSori is enabled. Clearing serviceActive first means a second non-START
                // status before the next START does not restart again.
                when {
                    Status.START == status -> {
                        serviceActive = true
                    }
                    // Restart TouchSori when it stops while it was active
                    serviceActive && AppPreferences.isTouchSoriEnabled() -> {
                        serviceActive = false
                        startTouchSori()
                    }
                }
            }
        })
        // The listener is set before starting, so status callbacks from this start reach it.
        startTouchSori()
    }
}
