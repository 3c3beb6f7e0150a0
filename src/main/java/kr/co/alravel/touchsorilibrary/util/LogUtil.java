/*
 * Thin static wrappers over android.util.Log at debug, error and info level, each passing the
 * caller's tag through.
 */
package kr.co.alravel.touchsorilibrary.util;

import android.util.Log;

/**
 * The library's log calls, written to the Android log. A null message is logged as "null".
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
