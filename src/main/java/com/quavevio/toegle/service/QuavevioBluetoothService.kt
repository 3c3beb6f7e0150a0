/*
 * Keeps a Bluetooth LE link to one saved device and opens the SOS screen when that device reports
 * the siren code. onStartCommand reads the "bt_address" extra and runs a DelayedTask. The task
 * registers DeviceEventReceiver, creates GattEventCallback and then calls connectDevice. Once
 * connected, GattEventCallback discovers services and turns on notifications for the command
 * characteristic. When the link drops, scheduleReconnect starts discovery after a delay, and
 * DeviceEventReceiver reconnects when the saved address shows up. AppPreferences holds the saved
 * address and connected flag, which BootUpReceiver uses to restart the service after a reboot.
 */
package com.quavevio.toegle.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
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

import app.extensions.openSosScreen
import app.extensions.showErrorMessage

import com.quavevio.toegle.R

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import support.CharacteristicFinder
import support.DelayedTask
import support.UuidProvider

import preferences.AppPreferences

import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Started with START_STICKY and also bindable. All Bluetooth state lives in this one instance and
 * is changed by its nested receiver and GATT callback through the service reference they hold.
 */
class QuavevioBluetoothService : Service() {
    /**
     * Has no members. onBind returns the one instance held in binder, so a bound client gets
     * nothing it can call on the service.
     */
    inner class LocalBinder : Binder()

    /**
     * Named, so the nested static classes BootUpReceiver and GattEventCallback can reach the
     * private logTag through getLogTag().
     */
    companion object ServiceCompanion {
        private val logTag = QuavevioBluetoothService::class.java.simpleName
        private const val portText = "8888"
        private const val port = 8888
        /**
         * This lives in the companion, so it is shared by every instance and read through
         * isRunning() without a service reference.
         */
        private var foregroundActive = false
        fun getLogTag(): String = logTag
        /**
         * Returns true after startForegroundNotification has run, and false after disconnectDevice
         * has matched the current address.
         */
        fun isRunning(): Boolean = foregroundActive
    }

    /**
     * Holds the reconnect timers from scheduleReconnect. Disposing it in onDestroy cancels any
     * timer still pending, so no discovery starts after the service has ended.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    // Android 12 (API 31) replaced the legacy Bluetooth permissions with runtime ones.
    private val connectPermission =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT else Manifest.permission.BLUETOOTH
    /**
     * Checked in scheduleReconnect before btAdapter.startDiscovery().
     */
    private val scanPermission =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_SCAN else Manifest.permission.BLUETOOTH_ADMIN
    private val pendingQueue = ArrayList<Any?>()
    private val binder: LocalBinder = LocalBinder()
    /**
     * Backing field for isConnected. DeviceEventReceiver writes it on ACL connect and disconnect
     * events for the saved address. scheduleReconnect and the ACTION_FOUND branch act only while
     * it is false.
     */
    private var connected: Boolean = true
    private val handler: Handler = MessageHandler(Looper.getMainLooper())

    private var sirenActive: Boolean = true

    /**
     * Set in onCreate together with btAdapter. Reading either one before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btManager: BluetoothManager
    lateinit var btAdapter: BluetoothAdapter
    var isConnected: Boolean
        get() = connected
        set(value) {
            connected = value
        }

    /**
     * The single GATT client. It stays null until connectDevice creates one, and closeGatt sets it
     * back to null.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * isInitialized on this property doubles as the "already registered" flag, both in
     * registerReceivers and in onDestroy.
     */
    lateinit var bluetoothReceiver: BroadcastReceiver

    /**
     * Set to 1 when an existing GATT reconnects, 2 when a new GATT is created and 0 after
     * disconnectDevice disconnects.
     */
    private var connectionState: Int = 0
    /**
     * Taken from the start intent. connectDevice overwrites it whenever it creates a new GATT, and
     * disconnectDevice compares against it.
     */
    lateinit var mBluetoothDeviceAddress: String
    lateinit var locationClient: FusedLocationProviderClient

    internal class MessageHandler(looper: Looper?) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                else -> return
            }
        }
    }

    /**
     * Created once in registerReceivers and handed to every connectGatt call, so every GATT built
     * here reports to one GattEventCallback.
     */
    lateinit var btleGattCallback: BluetoothGattCallback

    override fun onBind(intent: Intent): IBinder {
        Log.d(logTag, "onBind()")
        return binder
    }

    /**
     * Resolves the Bluetooth adapter once per service instance. connectDevice and
     * scheduleReconnect use it later.
     */
    override fun onCreate() {
        super.onCreate()
        btManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        btAdapter = btManager.getAdapter()
        locationClient = LocationServices.getFusedLocationProviderClient(this.applicationContext)
    }

    /**
     * Steps run in this order: cancel timers, unregister the receiver, disconnect the saved
     * address, then release the GATT. When disconnectDevice gets past its checks and connect()
     * returns true, it clears the saved address and connected flag, so BootUpReceiver will not
     * restart the service after the next boot.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so the call is guarded.
        if (::bluetoothReceiver.isInitialized) applicationContext.unregisterReceiver(bluetoothReceiver)
        disconnectDevice(AppPreferences.getDeviceAddress())
        closeGatt()
    }

    /**
     * After a sticky restart the intent is null, so this method does nothing and just returns
     * START_STICKY again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val action = intent.action
            Log.d(logTag, "onStartCommand() -> action : $action")
            when (action) {
                "BLUETOOTH_SERVICE_ACTION_EMERGENCY" -> {
                    // A missing "start" extra counts as 4, which means stopForeground(true).
                    // BootUpReceiver sends 5 to go to the foreground. Any other value leaves the
                    // foreground state unchanged.
                    val type = intent.getIntExtra("start", 4)
                    Log.d(logTag, "onStartCommand() -> type : $type")
                    when (type) {
                        5 -> startForegroundNotification()
                        4 -> stopForeground(true)
                    }
                }
                "siren_play" -> {
                    sirenActive = true
                }
                "siren_stop" -> {
                    sirenActive = false
                }
            }
            val extras = intent.extras
            val address = extras?.getString("bt_address")
            // Every start intent, including the siren ones, must carry "bt_address". Without it,
            // !! throws NullPointerException before any connection work begins.
            mBluetoothDeviceAddress = address!!
            // The receiver and btleGattCallback are set up in doInBackground, and connectDevice runs
            // in onPostExecute after them. connectGatt needs the callback, so reversing the order would
            // read an uninitialized lateinit.
            object : DelayedTask<Int, Int?>()  {
                override fun doInBackground(params: Int?): Int? {
                    // registerReceivers always returns -1. onPostExecute passes that result to
                    // reconnect, which ignores it.
                    return registerReceivers(params)
                }

                override fun onPostExecute(result: Int?) {
                    reconnect(result)
                }

                protected fun registerReceivers(params: Int?): Int? {
                    // Registered once per service, and unregistered in onDestroy.
                    if (this@QuavevioBluetoothService::bluetoothReceiver.isInitialized) return -1
                    val filter = IntentFilter()
                    // ACTION_FOUND comes from the discovery that scheduleReconnect starts. The two
                    // ACL actions keep isConnected in step with the link.
                    filter.addAction(BluetoothDevice.ACTION_FOUND)
                    filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                    filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    bluetoothReceiver = DeviceEventReceiver(this@QuavevioBluetoothService)

                    // From API 33 registerReceiver accepts an export flag. RECEIVER_EXPORTED also
                    // lets broadcasts sent from outside the app reach the receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        this@QuavevioBluetoothService.getApplicationContext().registerReceiver(bluetoothReceiver, filter,
                            Context.RECEIVER_EXPORTED)
                    } else {
                        this@QuavevioBluetoothService.getApplicationContext().registerReceiver(bluetoothReceiver, filter)
                    }

                    // Built only on the first run, because the guard above returns early on later
                    // starts. The callback therefore lives as long as the service does.
                    btleGattCallback = GattEventCallback(this@QuavevioBluetoothService)

                    return -1
                }

                /**
                 * Connects to mBluetoothDeviceAddress, which onStartCommand set just before this
                 * task ran.
                 */
                protected fun reconnect(result: Int?) {
                    this@QuavevioBluetoothService.connectDevice(mBluetoothDeviceAddress)
                }
            }.execute(-1)
        }
        // Asks the system to recreate the service if it is killed. It then calls onStartCommand
        // with a null intent.
        return Service.START_STICKY
    }

    /**
     * Builds the channel and both custom views stamped with the current time, then promotes the
     * service using notification id 1902. Any exception is printed and swallowed, and
     * foregroundActive is set to true either way.
     */
    private fun startForegroundNotification() {
        val channelId = createNotificationChannel("QuavevioBluetoothService", "Quavevio Bluetooth Report Service")
        val mNotificationExpandedView =
            RemoteViews(this.packageName, R.layout.notification_expanded_common)
        // Shows only the time of day, taken when the notification is built. Nothing updates it
        // afterwards.
        mNotificationExpandedView.setTextViewText(R.id.timestamp,
            DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME))
        val mNotificationCollapsedView =
            RemoteViews(packageName, R.layout.notification_collapsed)
        mNotificationCollapsedView.setTextViewText(R.id.timestamp,
            DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME))
        try {
            val notification =
                NotificationCompat.Builder(applicationContext, channelId)
                    .setContentTitle(resources.getText(R.string.toegle_service_active_title))
                    .setContentText(resources.getText(R.string.toegle_volume_service_active_content))
                    .setSmallIcon(R.drawable.toegle_icon)
                    .setCustomContentView(mNotificationCollapsedView)
                    .setCustomBigContentView(mNotificationExpandedView)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setChannelId(channelId)
                    .setSound(Uri.parse("android.resource://" + this.applicationContext.packageName + "/2131820548"))
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setTicker("")
                    .build()

            notification.flags = Notification.FLAG_FOREGROUND_SERVICE
            // The id stays fixed, so a second foreground start replaces this notification instead
            // of adding another.
            startForeground(1902, notification)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        foregroundActive = true
    }

    /**
     * Writes each byte as two lowercase hex digits, so the result is twice as long as the array.
     * For example, bytes 0x0F and 0xFF give "0fff", because %02x on a Byte formats it as an
     * unsigned 8-bit value. An empty array gives an empty string.
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            builder.append(String.format("%02x", b))
        }
        return builder.toString()
    }

    /**
     * Returns the id it was given, so the caller can pass it straight on to the builder. If a
     * channel with that id already exists, creating it again does not change its importance.
     */
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan: NotificationChannel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE;
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    /**
     * Decodes the whole characteristic value, starting at offset 0, as a string for the debug log.
     */
    private fun logReadValue(characteristic: BluetoothGattCharacteristic) {
        val value = characteristic.getStringValue(0)
        Log.d(logTag, "read: $value")
    }

    /**
     * Does nothing while connected. Each call while disconnected adds its own 15-second timer, so
     * several disconnect events in a row can start several discoveries.
     */
    internal fun scheduleReconnect() {
        if (!isConnected) {
            // Starts a new discovery after 15 seconds; the device is reconnected once it is found
            // The error toast needs the main thread.
            val disposable = Observable.timer(15L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Without the scan permission no discovery starts, and so no reconnect happens.
                    if (ContextCompat.checkSelfPermission(
                            this@QuavevioBluetoothService,
                            scanPermission
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Found devices arrive as ACTION_FOUND broadcasts in DeviceEventReceiver.
                        // It calls connectDevice only for the address saved in AppPreferences.
                        btAdapter.startDiscovery()
                    }
                },
                    { throwable ->
                        showErrorMessage(throwable!!, "bluetooth reconnect error!")
                    })
            // Tying the timer to disposables lets onDestroy cancel it.
            disposable.addTo(disposables)
        }
    }

    /**
     * Returns true when a connection attempt has started, not when the link is up. The actual
     * outcome arrives later in GattEventCallback.onConnectionStateChange.
     */
    internal fun connectDevice(address: String?): Boolean {
        // Previously connected device.  Try to reconnect.
        if (address == null) {
            Log.d(logTag, "BluetoothAdapter not initialized or unspecified address.")
            return false
        }
        // Reuses the existing GATT object only for its own device's address. Any other address
        // falls through and creates a new one.
        if (gatt != null && address == gatt?.device?.address) {
            Log.d(logTag, "Trying to use an existing mBluetoothGatt for connection.")
            if (ContextCompat.checkSelfPermission(
                    this,
                    connectPermission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // connect() on an existing GATT only asks the stack to reconnect. A false result,
                // like a missing permission, makes the method return false.
                if (gatt?.connect() == true) {
                    connectionState = 1
                    return true
                }
            }
            return false
        }
        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address.
        val device = btAdapter.getRemoteDevice(address)
        if (device == null) {
            Log.d(logTag, "Device not found.  Unable to connect.")
            return false
        }
        // Another device's GATT object is released first.
        closeGatt()
        // autoConnect is true, so the stack waits and connects whenever the device comes into
        // range rather than failing after a direct attempt.
        gatt =
            device.connectGatt(this.applicationContext, true, btleGattCallback)
        Log.d(logTag, "Trying to create a new connection.")
        mBluetoothDeviceAddress = address
        // The saved address and connected flag are what BootUpReceiver and DeviceEventReceiver
        // compare against. The flag stays true until disconnectDevice clears it.
        AppPreferences.setDeviceAddress(address)
        connectionState = 2
        AppPreferences.setDeviceConnected(true)
        return true
    }

    /**
     * Calls connect() on the GATT first. Only when that returns true does it disconnect and clear
     * the saved address and flag. foregroundActive is reset once the address check and permission
     * check pass, whatever connect() returns.
     */
    fun disconnectDevice(address: String?) {
        // Only acts for the current address with an existing GATT object. Any other address is
        // ignored. The address is unset after a restart without an intent.
        if (::mBluetoothDeviceAddress.isInitialized && address == mBluetoothDeviceAddress && gatt != null) {
            Log.d(logTag, "Trying to use an existing mBluetoothGatt for connection.")
            if (ContextCompat.checkSelfPermission(
                    this,
                    connectPermission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            if (gatt?.connect() == true) {
                gatt?.disconnect()
                AppPreferences.setDeviceAddress(null)
                connectionState = 0
                AppPreferences.setDeviceConnected(false)
            }
            foregroundActive = false
        }
    }

    /**
     * Without the connect permission it logs and returns with gatt still set. A later
     * connectDevice for the same address will then reuse that object.
     */
    internal fun closeGatt() {
        Log.d(logTag, "Closing Gatt connection")
        if (gatt != null) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    connectPermission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                gatt?.disconnect()
                gatt?.close()
                // A closed GATT can't connect again: the next connect creates a new one.
                gatt = null
            }
            return
        }
    }

    /**
     * After a boot, starts the service only if the saved flag says a device was connected. The
     * intent carries the saved address and start type 5, so onStartCommand brings the service to
     * the foreground, which a service launched with startForegroundService must do promptly.
     */
    class BootUpReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.action, ignoreCase = true)) { //Boot Completed
                if (AppPreferences.isDeviceConnected()) {
                    Log.d(ServiceCompanion.getLogTag(), "reboot phone, restart service : ${AppPreferences.getDeviceAddress()}")
                    val serviceIntent: Intent = Intent(context, QuavevioBluetoothService::class.java)
                    serviceIntent.action = "BLUETOOTH_SERVICE_ACTION_EMERGENCY"
                    serviceIntent.putExtra("bt_address", AppPreferences.getDeviceAddress())
                    serviceIntent.putExtra("start", 5)
                    ContextCompat.startForegroundService(context, serviceIntent)
                }
            }
        }
    }

    /**
     * Checks the three actions independently and compares each event's device with the address
     * saved in AppPreferences, not with mBluetoothDeviceAddress.
     */
    private class DeviceEventReceiver(private val service: QuavevioBluetoothService) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received : ${intent?.action}")
            val action = intent?.action
            // Discovery results count only while disconnected, so an ACTION_FOUND for a device
            // that is already linked starts no new connection.
            if (!service.isConnected && BluetoothDevice.ACTION_FOUND == action) {
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received action: ACTION_FOUND")
                val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device info: ${device?.address}")
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device info: ${AppPreferences.getDeviceAddress()}")
                if (device?.address ==  AppPreferences.getDeviceAddress()) {
                    Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device try to connect: ${device?.address}")
                    service.connectDevice(device?.address)
                }
            }

            if (BluetoothDevice.ACTION_ACL_CONNECTED == action) {
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received action : ACTION_ACL_CONNECTED")
                val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device info: ${device?.address}")
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device info: ${AppPreferences.getDeviceAddress()}")
                if (device?.address ==  AppPreferences.getDeviceAddress()) {
                    // Only the ACL broadcasts change isConnected. GATT state changes in
                    // GattEventCallback never touch it.
                    service.isConnected = true
                    Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device connected: ${service.isConnected}")
                }
            }

            if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received action : ACTION_ACL_DISCONNECTED")
                val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device info: ${device?.address}")
                Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device info: ${AppPreferences.getDeviceAddress()}")
                if (device?.address ==  AppPreferences.getDeviceAddress()) {
                    // Must be cleared before scheduleReconnect, which returns at once while
                    // isConnected is still true.
                    service.isConnected = false
                    Log.d(ServiceCompanion.getLogTag(), "Bluetooth Receiver received device connected: ${service.isConnected}")
                    service.scheduleReconnect()
                }
            }
        }
    }

    /**
     * The three codes are compared with the first four hex characters of each notified value in
     * GattEventCallback.onCharacteristicChanged.
     */
    internal val callCode: String = "0f0f"
    internal val cancelCode: String = "0f0e"
    internal val sirenCode: String = "0f0d"

    /**
     * Receives events for every GATT this service creates. It reaches bytesToHex, logReadValue,
     * closeGatt and the command codes through the service reference.
     */
    class GattEventCallback(private val service: QuavevioBluetoothService) : BluetoothGattCallback() {
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            service.logReadValue(characteristic)
            // Keeps the first two bytes as four hex characters. For example, 0x0F 0x0D 0x01 gives
            // "0f0d", which matches sirenCode.
            val result = service.bytesToHex(characteristic.getValue()).substring(0, 4)
            if (result == service.callCode) {
            } else if (result == service.cancelCode) {
            } else if (result == service.sirenCode) {
                // Only the siren code opens the SOS screen. The call and cancel codes are matched
                // but trigger nothing.
                service.openSosScreen()
            }
            Log.d(ServiceCompanion.getLogTag(), "BluetoothGattCharacteristic :$result")
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(ServiceCompanion.getLogTag(), "Characteristic read successfully")
                service.logReadValue(characteristic)
            } else {
                Log.e(ServiceCompanion.getLogTag(), "Characteristic read unsuccessful, status: $status")
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(ServiceCompanion.getLogTag(), "Characteristic written successfully")
            } else {
                Log.e(ServiceCompanion.getLogTag(), "Characteristic write unsuccessful, status: $status")
                // A failed write releases the GATT, so the next connectDevice builds a new one.
                service.closeGatt()
            }
        }

        override fun onConnectionStateChange(
            gatt: BluetoothGatt,
            status: Int,
            newState: Int
        ) {
            Log.d(ServiceCompanion.getLogTag(), "onConnectionStateChange :$newState")
            super.onConnectionStateChange(gatt, status, newState)
            // Both failure branches close the GATT and stop, so newState is read only after a
            // successful status.
            if (status == BluetoothGatt.GATT_FAILURE) {
                service.closeGatt()
                return
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                service.closeGatt()
                return
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(ServiceCompanion.getLogTag(), "btleGattCallback - STATE_CONNECTED")
                if (ContextCompat.checkSelfPermission(
                        service,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // The discovery result arrives in onServicesDiscovered, which sets up
                    // notifications.
                    gatt.discoverServices()
                }
                return
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.d(ServiceCompanion.getLogTag(), "btleGattCallback - STATE_DISCONNECTED")
                // The saved flag separates an unexpected drop from a deliberate disconnect. On a
                // drop the GATT stays open and a reconnect is scheduled. Otherwise it is released.
                if (AppPreferences.isDeviceConnected()) {
                    service.scheduleReconnect()
                } else {
                    service.closeGatt()
                }
                return
            }
        }

        override fun onServicesDiscovered(
            gatt: BluetoothGatt,
            status: Int
        ) {
            super.onServicesDiscovered(gatt, status)
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(ServiceCompanion.getLogTag(), "Device service discovery failed, status: $status")
                return
            }
            Log.d(ServiceCompanion.getLogTag(), "Services discovery is successful")
            // A null result means the device does not offer the command characteristic, so the
            // link is closed instead of being left idle.
            val characteristic = CharacteristicFinder.findCmdCharacteristic(gatt)
            if (characteristic == null) {
                Log.e(ServiceCompanion.getLogTag(), "Unable to find cmd characteristic")
                service.closeGatt()
                return
            }

            if (ContextCompat.checkSelfPermission(
                    service,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Notifications need two steps: enabling them locally here and writing
                // ENABLE_NOTIFICATION_VALUE to the descriptor on the device. Only after both do
                // values reach onCharacteristicChanged.
                gatt.setCharacteristicNotification(characteristic, true)
                val descriptor = characteristic.getDescriptor(
                    UUID.fromString(UuidProvider().descriptorUuid())
                )
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                gatt.writeDescriptor(descriptor)
            }
            return
        }
    }
}
