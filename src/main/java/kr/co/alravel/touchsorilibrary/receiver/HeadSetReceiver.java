/*
 * Follows headset plug and unplug. Unplugging cancels App's media-session check alarm and stops
 * MediaPlayerButtonService. Plugging in registers that alarm again, but only if App reports its
 * service as running. The name and microphone extras are read only for logging, and the state
 * extra alone chooses the branch.
 */
package kr.co.alravel.touchsorilibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.alravel.touchsorilibrary.common.App;
import kr.co.alravel.touchsorilibrary.service.MediaPlayerButtonService;
import kr.co.alravel.touchsorilibrary.util.LogUtil;

public class HeadSetReceiver extends BroadcastReceiver {
    private static final String TAG = HeadSetReceiver.class.getSimpleName();
    /**
     * Refreshed from each broadcast's application context and used by the unplug branch to cancel
     * the alarm and stop the service.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive() -> Start !!!");

        if (intent == null) {
            return;
        }

        LogUtil.d(TAG, "onReceive() -> action : " + intent.getAction());

        mContext = context.getApplicationContext();

        // 헤드셋 연결 상태가 브로드캐스트를 통해 전달됨
        if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(intent.getAction())) {

            // A missing state extra gives -1, which matches no case, so the switch does nothing.
            int state = intent.getIntExtra("state", -1); //헤드폰의 상태. 1:plugged, 0:unplugged
            String name = intent.getStringExtra("name"); //헤드폰의 타입별 종류
            int hasMicrophone = intent.getIntExtra("microphone", 0);  //마이크 지원 여부. 1:지원 0:미지원

            LogUtil.d(TAG, "onReceive() -> state : " + state);
            LogUtil.d(TAG, "onReceive() -> name : " + name);
            LogUtil.d(TAG, "onReceive() -> hasMicrophone : " + hasMicrophone);

            switch (state) {
                case 0:
                    App.getInstance(mContext).cancelMediaSessionCheckAlarm();
                    mContext.stopService(new Intent(mContext, MediaPlayerButtonService.class));

                    break;
                case 1:
                    // If the service is not running, the method returns without registering the
                    // alarm, so a plug-in alone never restarts anything.
                    boolean isServiceRunning = App.getInstance(context).isServiceRunning();
                    LogUtil.d(TAG, "isServiceRunning =" + isServiceRunning);
                    if (isServiceRunning == false)
                        return;

                    App.getInstance(context).registerMediaSessionCheckAlarm();

                    break;
            }
        }

    }
}
