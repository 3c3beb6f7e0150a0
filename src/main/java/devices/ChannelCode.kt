/*
 * Channel kinds, each paired with a three-digit string code.
 */
package devices

enum class ChannelCode( val code: String) {
    B2C("001"),
    B2B("002"),
    IOT("003"),
    ACC("004"),
    BLE("005");

    companion object ;
}
