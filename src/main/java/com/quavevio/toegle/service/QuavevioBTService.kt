/*
 * Runs the background service that keeps a connection to the saved Bluetooth button and reacts to
 * its events. Each start command may update the target address and the foreground state, then runs
 * a BTThreadTask that registers BluetoothStateReceiver once, creates the GattEventCallback and,
 * for the emergency action, connects to the address. connect, disconnect and closeGatt own the
 * single BluetoothGatt field and keep the saved address and connected flag in AppPreferences in
 * step with it. The receiver and the GATT callback read and write this service's deviceConnected
 * and phoneCallAllowed flags and call bytesToHex, closeGatt and logCharacteristic. When destroyed
 * with the button service setting still on, the service schedules an alarm to restart itself.
 */
package com.quavevio.toegle.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.quavevio.toegle.R
import com.quavevio.toegle.utils.AppLogger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import io.reactivex.disposables.CompositeDisposable
import preferences.AppPreferences
import support.DelayedTask

class QuavevioBTService : Service() {
    /**
     * Runs on the main looper, so the delayed message 3 that GattEventCallback sends after a call
     * code is handled there, re-allowing phone calls 2000 ms later.
     */
    var messageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {}
                2 -> {}
                3 -> {
                    Log.d("BTReportService", "button wait 2 seconds")
                    phoneCallAllowed = true
                }
            }
        }
    }
        private set
    lateinit var btleGattCallback: BluetoothGattCallback
    lateinit var bluetoothReceiver: BroadcastReceiver
    private val disposables = CompositeDisposable()

    /**
     * Compared with the first four hex characters of a notification payload, so each must be four
     * lowercase hex digits to match bytesToHex output.
     */
    val callCode = "0f0f"
    val sirenCode = "0f0d"
    val cancelCode = "0f0e"


    private var localBinder = LocalBinder()

    lateinit var restartAlarmSender: PendingIntent

    inner class LocalBinder : Binder()

    private val waitMillis: Long = 15_000

    private var mainHandler = Handler(Looper.getMainLooper())

    private var connectionState = 0
    private var bluetoothAddress: String? = null
    /**
     * Starts as true, so BluetoothStateReceiver opens the SOS screen on an ACL connect of the
     * saved device only after a disconnect of that device has set this to false. connect() sets it
     * back to true when it creates a new gatt.
     */
    var deviceConnected =
        true // whether the button device is currently connected
    var phoneCallAllowed = true
    private var sirenOn = true

    /**
     * The only gatt the service holds: connect reuses it for the same address, disconnect leaves
     * it open for reuse, and closeGatt closes and nulls it.
     */
    private var bluetoothGatt: BluetoothGatt? = null


    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var btAdapter: BluetoothAdapter
    lateinit var btManager: BluetoothManager

    inner class BTThreadTask(private val intent: Intent) : DelayedTask<Int, Int>() {
        override fun onPostExecute(result: Int?) {
            Log.d("BTReportService", "BTThreadTask :  onPostExecute result : $result")
            // Only the emergency action connects, using the address onStartCommand last stored;
            // with no address stored, nothing happens.
            if (intent.action == "BLUETOOTH_SERVICE_ACTION_EMERGENCY") {
                bluetoothAddress?.let { connect(it) }
            }
        }

        override fun onPreExecute() {
            Log.d("BTReportService", "BTThreadTask :  onPreExecute")
        }
        override fun doInBackground(params: Int?): Int {
            Log.d("BTReportService", "BTThreadTask :  doInBackground")
            val intentFilter = IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_FOUND)
                addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            }
            // Registered once per service, and unregistered in onDestroy.
            if (this@QuavevioBTService::bluetoothReceiver.isInitialized) return -1
            bluetoothReceiver = BluetoothStateReceiver(this@QuavevioBTService)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                applicationContext.registerReceiver(bluetoothReceiver, intentFilter, RECEIVER_EXPORTED)
            }else{
                applicationContext.registerReceiver(bluetoothReceiver, intentFilter)
            }

            btleGattCallback = GattEventCallback(this@QuavevioBTService)
            return -1
        }
    }

    override fun onCreate() {
        super.onCreate()
        btManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        btAdapter = btManager.adapter
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
    }

    private fun showForegroundNotification() {
        val channelId = createNotificationChannel(
            "QuavevioButtonService",
            "Quavevio Button SOS Service"
        )
        val expandedView = RemoteViews(packageName, R.layout.notification_expanded_common).apply {
            setTextViewText(
                R.id.timestamp, DateUtils.formatDateTime(
                    this@QuavevioBTService,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                )
            )
        }
        val collapsedView = RemoteViews(packageName, R.layout.notification_collapsed).apply {
            setTextViewText(
                R.id.timestamp, DateUtils.formatDateTime(
                    this@QuavevioBTService,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                )
            )
        }
        try {
            val notification = NotificationCompat.Builder(this.applicationContext, channelId)
                .setContentTitle(resources.getText(R.string.toegle_service_active_title))
                .setContentText(resources.getText(R.string.toegle_volume_service_active_content))
                .setSmallIcon(R.mipmap.toegle_icon)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setChannelId(channelId)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setTicker("")
                .build()
            // This assignment overwrites every flag bit the builder set, leaving only
            // FLAG_AUTO_CANCEL.
            notification.flags = Notification.FLAG_AUTO_CANCEL
            // foreground is set only after startForeground returns. If building or starting
            // throws, the exception is printed and isRunning() stays false.
            startForeground(1546, notification)
            foreground = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bytesToHex(bytes: ByteArray): String {
        val stringBuilder = StringBuilder(bytes.size * 2)
        // Each byte becomes two lowercase hex digits, and negative bytes print as their unsigned
        // value, so bytes 0x0A and -1 give "0aff".
        for (b in bytes) stringBuilder.append(String.format("%02x", b))
        return stringBuilder.toString()
    }

    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_HIGH
        ).apply {
            lightColor = Color.BLUE
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a second one, so this runs on
        // every foreground start without piling up channels.
        service.createNotificationChannel(chan)
        return channelId
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            intent?.let {
                val action = it.action
                AppLogger.log("BTReportService", "onStartCommand() -> action : $action")
                when (it.action) {
                    "siren_play" -> {
                        sirenOn = true
                    }

                    "siren_stop" -> {
                        sirenOn = false
                    }

                    "BLUETOOTH_SERVICE_ACTION_EMERGENCY" -> {
                        // A missing start extra defaults to 4, which leaves the foreground just as
                        // 6 does; start() sends 5, the only value that posts the notification.
                        val type = it.getIntExtra("start", 4)

                        AppLogger.log("BTReportService", "onStartCommand() -> type : $type")
                        when (type) {
                            5 -> {
                                showForegroundNotification()
                            }

                            4 -> {
                                stopForeground(true)
                                foreground = false
                            }

                            6 -> {
                                stopForeground(true)
                                foreground = false
                            }
                        }

                    }

                    "BLUETOOTH_SERVICE_ACTION_STOP", "stop_foreground_service" -> {
                        val address = AppPreferences.getBtAddress()
                        AppLogger.log("BTReportService", "onStartCommand() -> disconect device : $address")
                        // Disconnects only if the saved address equals bluetoothAddress; the
                        // service then stops itself, and onDestroy closes the gatt.
                        disconnect(address)
                        stopSelf()
                    }

                    else -> {

                    }

                }

                // A bt_address extra replaces the stored target, but a missing one keeps the
                // previous address. Every non-null intent, stop actions included, then runs a
                // BTThreadTask.
                val thisAddress = it.extras?.getString("bt_address")
                if (thisAddress != null) {
                    bluetoothAddress = thisAddress
                }
                BTThreadTask(it).execute(-1)
            }

        // START_STICKY lets the system recreate the service after it is killed, and a redelivered
        // null intent skips all of the handling above.
        return START_STICKY
    }


    override fun onBind(intent: Intent?): IBinder? {
        Log.d("BTReportService", "onBind()")
        return localBinder
    }


    private fun registerRestartAlarm() {
        Log.d("BTReportService", "registerRestartAlarm")
        val intent = Intent(this, RestartServiceReceiver::class.java)
        intent.action = "toegle.intent.action.RESTART_SERVICE"

        // Request code 0 and the same intent give the same PendingIntent each time, so a later set
        // replaces a pending alarm instead of adding one.
        restartAlarmSender = PendingIntent.getBroadcast(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // Sets a one-shot RTC alarm 5 * 60 * 1000 = 300000 ms, that is five minutes, from now. RTC
        // does not wake a sleeping device, so it may fire late.
        alarmManager.set(
            AlarmManager.RTC,
            System.currentTimeMillis() + 5 * 60 * 1000,
            restartAlarmSender
        )
    }

    /**
     * Returns false for a null address, for a missing BLUETOOTH_CONNECT on API 31 and later, or
     * when a reconnect fails. An existing gatt is reused only for its own device's address.
     */
    fun connect(address: String?): Boolean {
        address?.let { deviceAddress ->
            // Previously connected device. Try to reconnect.
            if (bluetoothGatt != null && bluetoothGatt?.device?.address == deviceAddress) {
                Log.d("BTReportService", "Trying to use an existing mBluetoothGatt for connection.")
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED)
                ) {
                    return false
                }
                // connect() on an existing gatt only requests a reconnect; the actual link is
                // reported later to onConnectionStateChange in GattEventCallback.
                if (bluetoothGatt?.connect() == true) {
                    connectionState = 1
                    Log.d("BTReportService", "bluetoothGatt reconnect success")
                    return true
                } else {
                    Log.d("BTReportService", "bluetoothGatt reconnect failure")
                    return false
                }
            }

            val device = btAdapter.getRemoteDevice(deviceAddress)
            if (device == null) {
                Log.d("BTReportService", "Device not found.  Unable to connect.")
                return false
            }
            // Another device's gatt is released first.
            closeGatt()
            // autoConnect true lets the stack connect whenever the device comes in range. The call
            // returns at once, so true below means a request was made, not that the link is up.
            bluetoothGatt = device.connectGatt(applicationContext, true, btleGattCallback)
            Log.d("BTReportService", "Trying to create a new connection.")
            bluetoothAddress = deviceAddress
            connectionState = 1
            // The address and connected flag are saved before any connection is confirmed;
            // disconnect clears both.
            AppPreferences.setBtAddress(deviceAddress)
            AppPreferences.setBtConnected(true)
            deviceConnected = true
            return true
        }
        Log.d("BTReportService", "BluetoothAdapter not initialized or unspecified address.")
        return false
    }

    fun disconnect(address: String?) {
        // Acts only on the address this service last connected to or was given, so a different
        // address leaves the gatt alone.
        if (address == bluetoothAddress && bluetoothGatt != null) {
            Log.d("BTReportService", "Trying to use an existing mBluetoothGatt for connection.")
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED)
            ) {
                return
            }
            // The gatt is not closed, so a later connect reuses it.
            bluetoothGatt?.disconnect()
            connectionState = 0
            // Clearing the saved address means BluetoothStateReceiver no longer matches this
            // device's later ACL events.
            AppPreferences.setBtAddress(null)
            AppPreferences.setBtConnected(false)
        }
    }


    fun closeGatt() {
        Log.d("BTReportService", "Closing Gatt connection")
        if (bluetoothGatt == null)
            return

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            // Without the permission on API 31 and later, the gatt is left open and the field
            // kept, so a later connect may still reuse it.
            return
        }
        bluetoothGatt?.disconnect()
        Log.d("BTReportService", "disconnectGattServer : disconnect")
        bluetoothGatt?.close()
        bluetoothGatt = null
        Log.d("BTReportService", "disconnectGattServer : close")
    }


    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        foreground = false
        // Unregistered only when a BTThreadTask registered it, since unregistering a receiver that
        // was never registered throws.
        if (::bluetoothReceiver.isInitialized) applicationContext.unregisterReceiver(bluetoothReceiver)
        closeGatt()
        // Destruction schedules a restart five minutes later only while the button service setting
        // is on.
        if (AppPreferences.isButtonServiceOn()) {
            AppLogger.log("BTReportService", "onDestory registerRestartAlarm")
            registerRestartAlarm()
        }
         AppLogger.log("BTReportService", "onDestory BTReportService")
    }


    /**
     * print bluetooth device received message
     */
    fun logCharacteristic(characteristic: BluetoothGattCharacteristic){

        // Decodes the whole value from offset 0 as a string, so binary button payloads log as raw
        // characters rather than hex.
        val text = characteristic.getStringValue(0)
        Log.d("BTReportService", "read: $text")

    }

    companion object {
        /** Whether the service runs in the foreground, listening to the saved button. */
        private var foreground = false
        fun isRunning() = foreground

        /** Starts the service in the foreground and connects the saved button. */
        fun start(context: Context) {
            val intent = Intent(context, QuavevioBTService::class.java)
            intent.action = "BLUETOOTH_SERVICE_ACTION_EMERGENCY"
            intent.putExtra("start", 5)
            intent.putExtra("bt_address", AppPreferences.getBtAddress())
            // startForegroundService requires the service to call startForeground soon after,
            // which the start value 5 does through showForegroundNotification.
            context.startForegroundService(intent)
        }
    }


}
