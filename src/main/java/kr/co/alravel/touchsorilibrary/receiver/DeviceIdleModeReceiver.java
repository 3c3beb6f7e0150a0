/*
 * Handles the device idle-mode change broadcast by calling WakeLockUtil.wakeLock with the
 * application context and then WakeLockUtil.releaseWakeLock right after; every other action is
 * only logged.
 */
package kr.co.alravel.touchsorilibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import kr.co.alravel.touchsorilibrary.util.LogUtil;
import kr.co.alravel.touchsorilibrary.util.WakeLockUtil;

public class DeviceIdleModeReceiver extends BroadcastReceiver {
    private static final String TAG = DeviceIdleModeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive() -> Start !!!");

        if (intent == null) {
            return;
        }

        LogUtil.d(TAG, "onReceive() -> action : " + intent.getAction());

        // The action is matched ignoring case, and the two lock calls run back to back in this
        // same call, with no work between them.
        if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equalsIgnoreCase(intent.getAction())) {
            //WakeLock 설정
            WakeLockUtil.wakeLock(context.getApplicationContext());

            //WakeLock 설정해제
            WakeLockUtil.releaseWakeLock();
        }

    }
}
