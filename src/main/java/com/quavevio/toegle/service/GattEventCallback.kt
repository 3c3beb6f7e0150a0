/*
 * Handles GATT events for the button connection that QuavevioBTService.connect opens with this
 * callback. Once connected, it starts service discovery, then finds the command characteristic and
 * turns on its notifications both locally and by writing the client configuration descriptor.
 * After that, each button press arrives in onCharacteristicChanged, which turns the payload into
 * hex with the service's bytesToHex and compares its first four characters with the service's
 * callCode, cancelCode and sirenCode. A failed characteristic write or a missing command
 * characteristic closes the gatt through closeGatt.
 */
package com.quavevio.toegle.service

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import app.extensions.openSosScreen
import java.util.UUID
import support.CharacteristicFinder
import support.UuidProvider

// Implements callback methods for GATT events that the app cares about.  For example,
// connection change and services discovered.
class GattEventCallback(
    private val service: QuavevioBTService
) : BluetoothGattCallback() {
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        super.onCharacteristicChanged(gatt, characteristic)

        service.logCharacteristic(characteristic)
        val payload: ByteArray? = characteristic.value
        // Two bytes give four hex characters, so this guard keeps the substring below in range; a
        // one-byte or empty payload is logged and dropped.
        if (payload == null || payload.size < 2) {
            Log.e("BTReportService", "BluetoothGattCharacteristic : payload too short")
            return
        }
        val hexString = service.bytesToHex(payload)

        // the first two bytes identify the button event
        val deviceHexString = hexString.substring(0, 4)

        when (deviceHexString) {
            service.callCode -> {
                // The first call code clears phoneCallAllowed and schedules message 3 on the
                // service's main-looper handler 2000 ms later, which sets it back. A second call
                // code at 1.5 s is therefore ignored, while one at 2.1 s is accepted.
                if (service.phoneCallAllowed) {
                    Log.d(
                        "BTReportService",
                        "make phonecall and wait 2 secs for next phonecall"
                    )
                    service.phoneCallAllowed = false
                    service.messageHandler.sendEmptyMessageDelayed(3, 2000)
                }
            }

            service.cancelCode -> {
            }

            service.sirenCode -> {
                service.openSosScreen()
            }

            else -> {}
        }
        Log.d("BTReportService", "BluetoothGattCharacteristic :" + deviceHexString)
    }

    // Characteristic read completed.  Log the result.
    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        super.onCharacteristicRead(gatt, characteristic, status)
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("BTReportService", "Characteristic read successfully")
            service.logCharacteristic(characteristic)
        } else {
            Log.e("BTReportService", "Characteristic read unsuccessful, status: $status")
        }
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("BTReportService", "Characteristic written successfully")
        } else {
            Log.e("BTReportService", "Characteristic write unsuccessful, status: $status")
            // A failed write releases the whole connection; since closeGatt sets the field to
            // null, connect() then has to build a new gatt.
            service.closeGatt()
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        Log.d("BTReportService", "onConnectionStateChange :$newState")
        super.onConnectionStateChange(gatt, status, newState)
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d("BTReportService", "btleGattCallback - STATE_CONNECTED")
            // 권한 체크
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(
                    service,
                    android.Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED)
            ) {
                // Without BLUETOOTH_CONNECT on API 31 and later, discovery is never started, so
                // onServicesDiscovered is not called and notifications are never enabled for this
                // link.
                return
            }
            // Discovery runs asynchronously and its result arrives in onServicesDiscovered.
            gatt.discoverServices()

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.d("BTReportService", "btleGattCallback - STATE_DISCONNECTED")

        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        super.onServicesDiscovered(gatt, status)
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("BTReportService", "Device service discovery failed, status: $status")
            return
        }
        Log.d("BTReportService", "Services discovery is successful")

        val cmdGattCharacteristic = CharacteristicFinder.findCmdCharacteristic(gatt)

        if (cmdGattCharacteristic == null) {
            Log.e("BTReportService", "Unable to find cmd characteristic")
            // Without the command characteristic no button events can arrive, so the link is
            // closed instead of being kept open.
            service.closeGatt()
            return
        }

        // Enable the CMD characteristic notification
        // 권한 체크
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(
                service,
                android.Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            return
        }
        gatt.setCharacteristicNotification(cmdGattCharacteristic, true)
        // UUID of the Client Characteristic Configuration descriptor
        val clientCharacteristicConfiguration = UUID.fromString(
            UuidProvider().descriptorUuid()
        )
        val descriptor =
            cmdGattCharacteristic.getDescriptor(clientCharacteristicConfiguration)

        // Enable notification locally:
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        // Enable notification remotely so the device will send the data:
        gatt.writeDescriptor(descriptor)
    }
}
