/*
 * Shows the foreground notification while the screen is off and removes it when the screen comes
 * on, calling App's ServiceInterface each time; both calls do nothing there while TouchSoriService
 * is not bound.
 */
package kr.co.alravel.touchsorilibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.alravel.touchsorilibrary.common.App;
import kr.co.alravel.touchsorilibrary.util.LogUtil;

public class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive() -> Start !!!");

        if (intent == null) {
            return;
        }

        LogUtil.d(TAG, "onReceive() -> action : " + intent.getAction());

        // 스크린 On 시 ForegroundNotification 해제
        if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(intent.getAction())) {
            // stopForegroundNotification passes true to stopForeground, so the notification is
            // removed as well as the foreground state.
            App.getInstance(context).getServiceInterface().stopForegroundNotification();
        } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(intent.getAction())) {
            // 스크린 Off 시 ForegroundNotification 실행
            App.getInstance(context).getServiceInterface().startForegroundNotification(context);
        }

    }
}
