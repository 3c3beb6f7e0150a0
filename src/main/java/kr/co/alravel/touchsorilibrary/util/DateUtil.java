/*
 * Parses server date strings with a fresh formatter on each call, in the device's default time
 * zone. The result is a boxed Long.
 */
package kr.co.alravel.touchsorilibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" date as epoch milliseconds, or null when it does not parse.
     */
    public static Object getServerTimestamp(String date) {
        try {
            // A null date throws from parse instead of returning null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
