package devices

/**
 * The label is not always the constant's name: QUAVEVIO carries "SOS_BUTTON".
 */
enum class DeviceType( val label: String) {
    SONIC("SONIC"),
    AVOIR("AVOIR"),
    IOT("IOT"),
    BLUETOOTH("BLUETOOTH"),
    QUAVEVIO("SOS_BUTTON");

    companion object;
}
