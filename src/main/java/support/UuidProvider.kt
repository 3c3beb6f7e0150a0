package support

/**
 * UUIDs of the Bluetooth LE button's GATT profile.
 */
class UuidProvider {
    /** The standard Client Characteristic Configuration descriptor, which switches notifications. */
    fun descriptorUuid(): String = "00002902-0000-1000-8000-00805f9b34fb"
}
