/*
 * Drives the two Bluetooth button services and the boot receiver under Robolectric, with the
 * shadow Bluetooth stack playing the button. Each test starts a service with the emergency intent.
 * connectButton then waits for the service's GATT, offers it a service with a notifying
 * characteristic and checks that notifications were turned on. After that, notify feeds values
 * into the GATT callback and acl broadcasts link changes. Assertions pop the app's queue of
 * started activities, so each SOS check consumes one start, and tests that replace RxJava
 * schedulers rely on tearDown to put them back.
 */
package com.quavevio.toegle.service

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import app.awaitMain
import app.idleMain
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import preferences.AppPreferences
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BluetoothServicesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val address = "00:11:22:33:44:55"
    private val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    /**
     * getRemoteDevice with this address gives the device the services reach through bt_address, so
     * its shadow's list of GATTs records every connection a service opens.
     */
    private val device: BluetoothDevice = adapter.getRemoteDevice(address)

    /**
     * Both runtime permissions are granted before every test so the services' permission checks
     * pass and they go on to connect and scan.
     */
    @Before fun setUp() = shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)

    /**
     * Without the reset, scheduler handlers installed by one test would stay in place for later
     * tests in the same run.
     */
    @After fun tearDown() = RxJavaPlugins.reset()

    /**
     * Every service test starts with this intent; the boot test expects the boot receiver to build
     * the same two extras for a saved device.
     */
    private fun emergencyStart() = Intent("BLUETOOTH_SERVICE_ACTION_EMERGENCY").putExtra("start", 5).putExtra("bt_address", address)

    /**
     * Waits for the service's connection to the button, connects it and lets the service find the
     * button's notifying characteristic (after a read-only one); returns that characteristic.
     */
    private fun connectButton(gattCount: Int = 1): Pair<BluetoothGatt, BluetoothGattCharacteristic> {
        // gattCount lets a caller wait for a later connection: after a reconnect, the device's
        // list holds the closed GATT and the new one, so the caller waits for two and takes the
        // last.
        awaitMain { shadowOf(device).bluetoothGatts.size == gattCount }
        val gatt = shadowOf(device).bluetoothGatts.last()
        val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        // A read-only characteristic comes first, so the service has to pick by the notify
        // property, not by position; all UUIDs are random, so it cannot match on them either.
        service.addCharacteristic(BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_READ, 0))
        val command = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        // This is the standard client characteristic configuration descriptor, which the service
        // must write to turn notifications on.
        command.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0))
        service.addCharacteristic(command)
        shadowOf(gatt).addDiscoverableService(service)
        // Reporting the connection lets the service discover services and subscribe; the assertion
        // then checks that the last bytes written were the enable-notification value.
        shadowOf(gatt).notifyConnection(address)
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).latestWrittenBytes)
        return gatt to command
    }

    /** The button notifies a value, as the system hands it to the GATT callback. */
    private fun notify(gatt: BluetoothGatt, command: BluetoothGattCharacteristic, vararg value: Byte) {
        // The value is set on the characteristic and also passed to the callback, so code that
        // reads either one sees the same bytes.
        command.value = value
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, command, value)
    }

    private fun acl(action: String) {
        app.sendBroadcast(Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        // Idling runs the broadcast receivers before the caller asserts.
        idleMain()
    }

    @Test fun btServiceOpensTheSosScreenOnTheSirenCodeAndOnTheSavedButtonsReconnect() {
        setFlags("bluetooth_enabled" to true)
        val service = Robolectric.buildService(QuavevioBTService::class.java, emergencyStart()).create().startCommand(0, 1)
        // The service is expected to go foreground with notification ID 1546.
        assertEquals(1546, shadowOf(service.get()).lastForegroundNotificationId)
        val (gatt, command) = connectButton()
        // A value starting 0x0f 0x0f opens nothing, while 0x0f 0x0d, the siren code of the test's
        // name, opens the SOS screen.
        notify(gatt, command, 0x0f, 0x0f, 0x01)
        assertNull(shadowOf(app).nextStartedActivity)
        notify(gatt, command, 0x0f, 0x0d, 0x01)
        assertSosScreenOpened()

        // A disconnect followed by a connect of the same device must open the SOS screen again,
        // because the earlier assertion already consumed the first start.
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        acl(BluetoothDevice.ACTION_ACL_CONNECTED)
        assertSosScreenOpened()

        // Stopped, the service no longer listens, even for a button saved again.
        service.withIntent(Intent("stop_foreground_service")).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        AppPreferences.setBtAddress(address)
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        acl(BluetoothDevice.ACTION_ACL_CONNECTED)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun bluetoothServiceOpensTheSosScreenAndReconnectsWhenTheDroppedButtonIsFound() {
        val scheduler = TestScheduler()
        // Computation work runs on a TestScheduler, so timed waits pass only when advanceTimeBy
        // moves virtual time; IO work runs at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Robolectric.buildService(QuavevioBluetoothService::class.java, emergencyStart()).create().startCommand(0, 1)
        assertTrue(QuavevioBluetoothService.isRunning())
        val (gatt, command) = connectButton()
        notify(gatt, command, 0x0f, 0x0d)
        assertSosScreenOpened()

        // The button goes out of range: the link times out and its GATT is closed.
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED)
        assertTrue(shadowOf(gatt).isClosed)
        acl(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        // Discovery is expected only once virtual time has moved 15 seconds past the drop, and
        // idling runs what that step posted to the main thread.
        scheduler.advanceTimeBy(15, TimeUnit.SECONDS)
        idleMain()
        assertTrue(adapter.isDiscovering)
        // The dropped device being found during discovery is what leads to the second connection.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        idleMain()
        // Waits for the device's second GATT; connectButton builds a fresh service with new random
        // UUIDs, so the service must find the characteristic again on the new link.
        val (again, sameCommand) = connectButton(2)
        // The service opens a new GATT instead of reusing the closed one.
        assertNotSame(gatt, again)
        notify(again, sameCommand, 0x0f, 0x0d)
        assertSosScreenOpened()
    }

    /** A later start names another button: its link is made, the earlier button's gatt is closed. */
    private fun startAnotherButton(service: ServiceController<out Service>): BluetoothDevice {
        // Connects the first button so its GATT is open before the second start replaces it.
        val (gatt, _) = connectButton()
        val other = adapter.getRemoteDevice("00:11:22:33:44:66")
        // This is the same service getting a second start command, whose bt_address names another
        // device.
        service.withIntent(emergencyStart().putExtra("bt_address", other.address)).startCommand(0, 2)
        awaitMain { shadowOf(other).bluetoothGatts.size == 1 }
        assertTrue(shadowOf(gatt).isClosed)
        return other
    }

    @Test fun btServiceConnectsAnotherButtonAndClosesItsGattAtDestroy() {
        val service = Robolectric.buildService(QuavevioBTService::class.java, emergencyStart()).create().startCommand(0, 1)
        val other = startAnotherButton(service)
        service.destroy()
        // single() also requires that the other device got exactly one GATT.
        assertTrue(shadowOf(shadowOf(other).bluetoothGatts.single()).isClosed)
    }

    @Test fun bluetoothServiceConnectsAnotherButtonWithOneReceiverThatDestroyRemoves() {
        val service = Robolectric.buildService(QuavevioBluetoothService::class.java, emergencyStart()).create().startCommand(0, 1)
        startAnotherButton(service)
        // The lambda recounts on each call, counting registered receivers whose filter includes
        // ACTION_FOUND.
        val receivers = { shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(BluetoothDevice.ACTION_FOUND) } }
        // After two starts there is still only one such receiver, so a later start does not
        // register another.
        assertEquals(1, receivers())
        service.destroy()
        assertEquals(0, receivers())
    }

    @Test fun bootRestartsTheBluetoothServiceOnlyForAConnectedDevice() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleMain()
        // Without a saved, connected device, boot starts nothing.
        assertEquals(emptyList<Any>(), startedServices())

        // Both the device address and the connected flag are saved before the second boot.
        AppPreferences.setDeviceAddress(address)
        AppPreferences.setDeviceConnected(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idleMain()
        val start = startedServices().single()
        assertEquals(QuavevioBluetoothService::class.java.name, start.component!!.className)
        assertEquals(5, start.getIntExtra("start", 0))
        assertEquals(address, start.getStringExtra("bt_address"))
    }
}
