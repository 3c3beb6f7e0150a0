package app.time

import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * Shared "yyyy.MM.dd HH:mm:ss" date format, created on first use.
 */
object LazyDateFormat {

    /**
     * Lazy without a mode is synchronized, so one instance is built on first read and then shared.
     */
    private val lazyFormat: Lazy<DateFormat> = lazy {
        SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
    }

    val format: DateFormat get() = lazyFormat.value
}
