/*
 * Starts TouchSoriService's sound parser when the library's sound-parser broadcast arrives, going
 * through App and then its ServiceInterface.
 */
package kr.co.alravel.touchsorilibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.alravel.touchsorilibrary.common.App;
import kr.co.alravel.touchsorilibrary.common.Define;
import kr.co.alravel.touchsorilibrary.util.LogUtil;

public class SoundReceiver extends BroadcastReceiver {
    private static final String TAG = SoundReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive() -> Start !!!");

        if (intent == null) {
            return;
        }

        LogUtil.d(TAG, "onReceive() -> action : " + intent.getAction());

        //사운드 파서 실행 요청 수신 시 사운드 파서 시작
        if (Define.ACTION_SOUND_PARSER_RUNNING.equals(intent.getAction())) {

            // A missing App or ServiceInterface ends the call silently, so the request is dropped
            // rather than retried. ServiceInterface in turn skips the call until its service is
            // bound.
            if (App.getInstance(context) == null) {
                return;
            }

            if (App.getInstance(context).getServiceInterface() == null) {
                return;
            }

            App.getInstance(context).getServiceInterface().startSoundParser();
        }
    }
}
