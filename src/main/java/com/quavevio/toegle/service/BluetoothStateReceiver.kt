/*
 * Reacts to the Bluetooth broadcasts that QuavevioBTService registers for, and matches the device
 * in each ACL connect or disconnect against the address stored in AppPreferences. A connect of
 * that device calls openSosScreen and sets the service's deviceConnected flag, but only while the
 * button service setting is on and the flag is false. A disconnect of that device clears the flag
 * again. The flag lives on the service, so this receiver and the service's own connect() share it.
 */
package com.quavevio.toegle.service

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.extensions.openSosScreen
import preferences.AppPreferences

class BluetoothStateReceiver(
    private val service: QuavevioBTService
) : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("BTReportService", "Bluetooth Receiver received : ${intent?.action}")

        // A null intent gives a null action, which matches none of the branches below, so the !!
        // on intent inside them never sees null.
        val action = intent?.action

        // Discovery has found a device. Get the BluetoothDevice
        // object and its info from the Intent.
        if (!service.deviceConnected && BluetoothDevice.ACTION_FOUND == action) {
            val device =
                intent!!.getParcelableExtra<BluetoothDevice>(
                BluetoothDevice.EXTRA_DEVICE
            )

        } else if (BluetoothDevice.ACTION_ACL_CONNECTED == action) {

            Log.d("BTReportService", "Bluetooth Receiver received action : ACTION_ACL_CONNECTED")


            val retrievedDevice: BluetoothDevice? =
                intent!!.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            Log.d("BTReportService", "Bluetooth Receiver received device info: ${retrievedDevice?.address}")


            val savedAddress = AppPreferences.getBtAddress()
            Log.d("BTReportService", "Bluetooth Receiver received device info: $savedAddress")

            // The deviceConnected check makes this fire once per link: repeated ACL connects of
            // the saved device are ignored until a disconnect clears the flag.
            if (!service.deviceConnected && retrievedDevice?.address == savedAddress && AppPreferences.isButtonServiceOn()) {

                service.openSosScreen()

                service.deviceConnected = true
                Log.d(
                    "BTReportService",
                    "Bluetooth Receiver received device connected: ${service.deviceConnected}"
                )
            }

            if (AppPreferences.isButtonServiceOn()) {
            }

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
            Log.d("BTReportService", "Bluetooth Receiver received action : ACTION_ACL_DISCONNECTED")


            val retrievedDevice: BluetoothDevice? =
                intent!!.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            Log.d(
                "BTReportService",
                "Bluetooth Receiver received device info: ${retrievedDevice?.address}"
            )

            val savedAddress = AppPreferences.getBtAddress()
            Log.d("BTReportService", "Bluetooth Receiver received device info: $savedAddress")

            // Only the saved address counts here, so a disconnect of any other device leaves the
            // flag as it is. With the button service setting off, the flag is not cleared either.
            if (retrievedDevice?.address == savedAddress && AppPreferences.isButtonServiceOn()) {

                // Cleared when the saved device disconnects, which arms its next connect.
                service.deviceConnected = false

                if (AppPreferences.isButtonServiceOn()) {
                }

                Log.d(
                    "BTReportService",
                    "Bluetooth Receiver received device connected: ${service.deviceConnected}"
                )
            }
        }
    }
}
