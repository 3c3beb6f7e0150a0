/*
 * Keeps the CPU running through one partial wake lock that the whole process shares, created by
 * the first wakeLock call and reused after that.
 */
package kr.co.alravel.touchsorilibrary.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtil {

    private static PowerManager.WakeLock wakeLock;

    /**
     * Holds a partial wake lock (CPU on) until releaseWakeLock.
     */
    public static void wakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "touchsori:idle");
        }
        // The 10,000 ms timeout makes the system release the lock after 10 seconds even if
        // releaseWakeLock is never called.
        wakeLock.acquire(10_000L);
    }

    public static void releaseWakeLock() {
        // Skipped when the lock is no longer held, as after that timeout has run out.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }
}
