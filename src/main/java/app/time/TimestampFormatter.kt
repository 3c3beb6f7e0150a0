/*
 * Formats the current time with a new SimpleDateFormat on each call, using the default time zone
 * and locale.
 */
package app.time

import java.text.SimpleDateFormat
import java.util.Date

object TimestampFormatter {

    private val isoFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

    /**
     * @return the current time as "yyyy-MM-dd HH:mm:ss"
     */
    fun currentTimestamp(): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(Date())
    }
}
