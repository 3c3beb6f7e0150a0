/*
 * Counts headset-button presses through its own active media session and turns each burst into one
 * action: skip back, skip forward, or a vibration plus click broadcast. mSessionCallBack raises
 * the count on every ACTION_DOWN, picks mMode and restarts one delayed handler message, so the
 * action runs only once presses pause for Define.MEDIA_BUTTON_CHECK_TIME. For a track change the
 * handler releases the session before dispatching media keys, then starts the service again so
 * onStartCommand rebuilds it. The counters are cleared after every action.
 */
package kr.co.alravel.touchsorilibrary.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.browse.MediaBrowser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import java.util.List;

import kr.co.alravel.touchsorilibrary.common.Define;
import kr.co.alravel.touchsorilibrary.util.LogUtil;

public class MediaPlayerButtonService extends MediaBrowserService {
    private static final String TAG = MediaPlayerButtonService.class.getSimpleName();
    /**
     * Registered for ACTION_MEDIA_BUTTON in onCreate and unregistered in onDestroy.
     */
    private MediaButtonReceiver mMediaButtonReceiver;

    /**
     * Time of the first press in the current burst; a value of 0 together with a zero count marks
     * that no burst is open.
     */
    long mCheckFirstTime = 0L;
    int mHeadSetHookCount = 0;
    private final int KEYCODE_HEADSETHOOK_EVENT_NONE = 0;
    private final int KEYCODE_HEADSETHOOK_EVENT_MUSIC_PREV = 1;
    private final int KEYCODE_HEADSETHOOK_EVENT_MUSIC_NEXT = 2;
    /**
     * Action picked by the latest press. The handler reads it when the delay ends, and onDestroy
     * reads it to decide whether to drop a pending message.
     */
    int mMode = KEYCODE_HEADSETHOOK_EVENT_NONE;

    private MediaSessionCompat mSession;
    private Context mContext;

    @Override
    public void onCreate() {
        mContext = getApplicationContext();

        mMediaButtonReceiver = new MediaButtonReceiver();
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);

        // Android 13 (TIRAMISU) added the exported flag for runtime receivers, which lets
        // media-button broadcasts from other apps through; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(mMediaButtonReceiver, mediaFilter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(mMediaButtonReceiver, mediaFilter);

        initMediaSessions();
    }

    /**
     * Releases any previous session before creating a new one, so the calls from onCreate and
     * onStartCommand leave a single session. That session claims media buttons, reports the
     * playing state and is made active to receive presses.
     */
    private void initMediaSessions() {
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }

        mSession = new MediaSessionCompat(getApplicationContext(), MediaPlayerButtonService.class.getSimpleName());
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setCallback(mSessionCallBack);
        mSession.setPlaybackState(state);
        mSession.setActive(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtil.i(TAG, "MediaPlayerButtonService onStartCommand() -> Start !!!");

        initMediaSessions();

        if (intent != null) {
            // handleIntent passes the key event of a media-button intent to the session callback.
            // START_STICKY restarts deliver a null intent, hence the check.
            MediaButtonReceiver.handleIntent(mSession, intent);
        }

        return Service.START_STICKY;
    }

    MediaSessionCompat.Callback mSessionCallBack = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent intent) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent != null) {
                int action = keyEvent.getAction();
                int keyCode = keyEvent.getKeyCode();

                LogUtil.d(TAG, " parcelableExtra action = " + action);
                LogUtil.d(TAG, " parcelableExtra keyCode = " + keyCode);

                //재생버튼 클릭 인식
                if (action == KeyEvent.ACTION_DOWN) {

                    long mNowTime = System.currentTimeMillis();

                    // 첫 클릭일 경우 시간 저장
                    if (0 == mCheckFirstTime && 0 == mHeadSetHookCount) {
                        // Only the first press of a burst sets the start time, so diff measures
                        // from that press.
                        mCheckFirstTime = mNowTime;
                    }
                    mHeadSetHookCount++;

                    long diff = mNowTime - mCheckFirstTime;

                    LogUtil.d(TAG, " diff = " + diff);
                    LogUtil.d(TAG, " diff mHeadSetHookCount= " + mHeadSetHookCount);

                    // With the check time written as T, 3 or more presses within T choose previous
                    // and exactly 2 choose next. A lone press has diff 0 but count 1, so it falls
                    // to the else branch and gives NONE, the click action. In that branch, a count
                    // of 4 past T still means previous.
                    if (diff < Define.MEDIA_BUTTON_CHECK_TIME && mHeadSetHookCount >= 3) {
                        // 1초 안에 3번 이상 클릭일 경우

                        mMode = KEYCODE_HEADSETHOOK_EVENT_MUSIC_PREV;

                        LogUtil.d(TAG, " mode = 이전곡!!!");
                    } else if (diff < Define.MEDIA_BUTTON_CHECK_TIME && mHeadSetHookCount == 2) {
                        // 1초 안에 2번 클릭일 경우

                        mMode = KEYCODE_HEADSETHOOK_EVENT_MUSIC_NEXT;

                        LogUtil.d(TAG, " mode = 다음곡!!!");
                    } else {
                        // 그 외의 경우

                        if (mHeadSetHookCount == 4) {
                            // 4번 클릭일 경우 이전곡으로 처리

                            mMode = KEYCODE_HEADSETHOOK_EVENT_MUSIC_PREV;
                        } else {
                            mMode = KEYCODE_HEADSETHOOK_EVENT_NONE;
                        }

                        LogUtil.d(TAG, " mode = 안심귀가!!!");
                    }

                    // handler에 post delay 로 클릭 이벤트를 날려주고 handler에서 일정 시간 내 다시 트리거링 되면 delay를 초기화 해 줌.
                    mHeadSetHookEventHandler.removeMessages(0);
                    // Restarting the delay on every press fires the handler T after the last
                    // press, but diff keeps counting from the first. So a slow burst such as
                    // presses at 0, 0.6T and 1.2T ends in NONE and a click.
                    mHeadSetHookEventHandler.sendEmptyMessageDelayed(0, Define.MEDIA_BUTTON_CHECK_TIME);
                }
            }

            return super.onMediaButtonEvent(intent);
        }
    };

    /**
     * Reports playing at an unknown position with speed 0 and only the play action; each new
     * session in initMediaSessions takes it.
     */
    PlaybackStateCompat state = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY)
            .setState(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0)
            .build();

    /**
     * Only message 0 is used; it is posted by the callback and acts on mMode once presses stop.
     */
    Handler mHeadSetHookEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The session is released before the keys are sent so they are not routed back to
                // it. The play presses go first, then rewind and previous as down-up pairs.
                if (mMode == KEYCODE_HEADSETHOOK_EVENT_MUSIC_PREV) {
                    //리모컨 이전곡 트리거링

                    mSession.release();
                    mSession = null;

                    AudioManager am = (AudioManager) mContext.getSystemService(AUDIO_SERVICE);

                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));

                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND));

                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));

                    // Starting the service again runs onStartCommand, which builds a fresh session
                    // so later presses are counted; until then mSession stays null.
                    startService(new Intent(mContext, MediaPlayerButtonService.class));
                } else if (mMode == KEYCODE_HEADSETHOOK_EVENT_MUSIC_NEXT) {
                    //리모컨 다음곡 트리거링

                    mSession.release();
                    mSession = null;

                    AudioManager am = (AudioManager) mContext.getSystemService(AUDIO_SERVICE);

                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));

                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                    am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));

                    startService(new Intent(mContext, MediaPlayerButtonService.class));
                } else {
                    //리모컨 안심귀가 트리거링
                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    // A one-shot 300 ms vibration at amplitude 10, on the 1 to 255 scale, signals
                    // a recognised click.
                    vibrator.vibrate(VibrationEffect.createOneShot(300, 10));

                    // The broadcast names no component or package, so it reaches receivers
                    // registered for Define.ACTION_MEDIA_BUTTON_CLICK.
                    Intent intent = new Intent();
                    intent.setAction(Define.ACTION_MEDIA_BUTTON_CLICK);
                    mContext.sendBroadcast(intent);
                }
                // clear count
                mCheckFirstTime = 0L;
                // Clearing both count and start time lets the next press open a new burst, since
                // the first-press check needs both to be zero.
                mHeadSetHookCount = 0;
                mMode = KEYCODE_HEADSETHOOK_EVENT_NONE;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null here and from onGetRoot refuses every bind and browse request, so the
        // service is driven only through startService and its media session.
        return null;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return null;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy()");

        // A pending track change needs the session released below, so it goes with the service;
        // a pending single press still vibrates and broadcasts its click.
        if (mMode != KEYCODE_HEADSETHOOK_EVENT_NONE) mHeadSetHookEventHandler.removeMessages(0);

        // The null check covers a session the handler has already released while it waits for the
        // restart.
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }

        if (mMediaButtonReceiver != null) {
            unregisterReceiver(mMediaButtonReceiver);
            mMediaButtonReceiver = null;
        }

        super.onDestroy();
    }
}
