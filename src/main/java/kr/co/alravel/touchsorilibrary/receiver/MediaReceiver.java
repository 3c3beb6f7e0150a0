/*
 * Reacts to the library's own media-status broadcast by registering App's media-session check
 * alarm and starting MediaPlayerButtonService; other actions are only logged.
 */
package kr.co.alravel.touchsorilibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.alravel.touchsorilibrary.common.App;
import kr.co.alravel.touchsorilibrary.common.Define;
import kr.co.alravel.touchsorilibrary.service.MediaPlayerButtonService;
import kr.co.alravel.touchsorilibrary.util.LogUtil;

public class MediaReceiver extends BroadcastReceiver {
    private static final String TAG = MediaReceiver.class.getSimpleName();
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtil.i(TAG, "MediaReceiver onReceive() -> Start !!!");

        if (intent == null) {
            return;
        }

        LogUtil.d(TAG, "MediaReceiver onReceive() -> action : " + intent.getAction());

        mContext = context.getApplicationContext();

        //미디어 상태 수신 시 미디어 세션 체크 알람 등록 후 미디어 버튼 서비스 시작
        if (Define.ACTION_MEDIA_STATUS.equals(intent.getAction())) {

            // The action match here is case-sensitive. The alarm is registered first, then the
            // service is started. If the service is already running, startService only delivers
            // another onStartCommand, which rebuilds its media session.
            App.getInstance(context).registerMediaSessionCheckAlarm();
            mContext.startService(new Intent(mContext, MediaPlayerButtonService.class));

        }

    }
}
