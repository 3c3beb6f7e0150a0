/*
 * Maps config names to cradle types; unknown or null names give null.
 */
package app.session

enum class CradleType(val configName: String) {
    DAVV("cradle_davv"),
    DAVV360("smart_cradle_360");

    companion object {
        fun fromConfigName(name: String?): CradleType? {
            return values().find { it.configName == name }
        }
    }
}
