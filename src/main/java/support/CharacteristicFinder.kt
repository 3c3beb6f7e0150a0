/*
 * Flattens every discovered service's characteristics, in the order the Bluetooth stack lists
 * them, and returns the first that passes both checks, or null when none does.
 */
package support

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * Finds the button's command characteristic among a connected device's discovered services: the
 * one that notifies button codes, so it has the notify property and a configuration descriptor.
 */
object CharacteristicFinder {
    fun findCmdCharacteristic(gatt: BluetoothGatt): BluetoothGattCharacteristic? {
        val configuration = UUID.fromString(UuidProvider().descriptorUuid())
        return gatt.services.flatMap { it.characteristics }.firstOrNull {
            // Infix and binds tighter than !=, so this reads (properties and NOTIFY) != 0;
            // properties 0x12, read plus notify, passes.
            it.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0 &&
                it.getDescriptor(configuration) != null
        }
    }
}
