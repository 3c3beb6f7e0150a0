/*
 * Runs an Android service that can be both started and bound, and that drives repeated sound
 * parsing for a configured touch button. onStartCommand reads the intent action, looks up the
 * button type from the config by serial number and, for ACTION_START, runs a ParseSound task whose
 * callback feeds parseResult. parseResult vibrates and notifies the listener on a button match,
 * chains a READY parse, or otherwise registers the parser alarm. The status field is shared across
 * these paths: STOP makes parseResult drop results, and receivers registered in onCreate are
 * released on stop or destroy.
 */
package kr.co.alravel.touchsorilibrary.service;

import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.concurrent.TimeUnit;

import kr.co.alravel.touchsorilibrary.common.App;
import kr.co.alravel.touchsorilibrary.common.Define;
import kr.co.alravel.touchsorilibrary.common.Result;
import kr.co.alravel.touchsorilibrary.common.Status;
import kr.co.alravel.touchsorilibrary.receiver.DeviceIdleModeReceiver;
import kr.co.alravel.touchsorilibrary.receiver.HeadSetReceiver;
import kr.co.alravel.touchsorilibrary.receiver.ScreenReceiver;
import kr.co.alravel.touchsorilibrary.sound.ParseSound;
import kr.co.alravel.touchsorilibrary.util.DeviceUtil;
import kr.co.alravel.touchsorilibrary.util.FileUtil;
import kr.co.alravel.touchsorilibrary.util.LogUtil;
import kr.co.alravel.touchsorilibrary.util.StringUtil;

public class TouchSoriService extends Service {
    private static final String TAG = TouchSoriService.class.getSimpleName();

    /**
     * Private action for MediaButtonReceiver; on API 33+ it is registered not exported, so only
     * broadcasts from this app reach it.
     */
    private static final String ACTION_MEDIA_BUTTON_CLICK = "kr.co.alravel.ACTION_MEDIA_BUTTON_CLICK";
    private static final String ACTION_START = "kr.co.alravel.ACTION_START";
    private static final String ACTION_PAUSE = "kr.co.alravel.ACTION_PAUSE";
    private static final String ACTION_STOP = "kr.co.alravel.ACTION_STOP";

    /**
     * Callbacks for a bound client: onPressedButton fires on a parsed button match or a media
     * button broadcast, onServiceStatus on START and STOP changes.
     */
    public interface OnServiceListener {
        void onPressedButton(boolean isPressed);
        void onServiceStatus(Status status);
    }

    /**
     * Returned from onBind; getService is package-private, so only callers in this package can
     * reach the service instance through it.
     */
    private final IBinder mBinder = new TouchSoriServiceBinder();

    private Context mContext;
    private OnServiceListener mOnServiceListener;

    /**
     * A null field means that receiver is not registered; receiverRelease relies on this to skip
     * ones already released.
     */
    private BroadcastReceiver headsetReceiver, deviceIdleModeReceiver, screenReceiver, mMediaButtonReceiver;

    private Result buttonType;
    private Status status;

    /**
     * Number of parse passes for a normal parse, set in onCreate to PARSE_COUNT_7, or to
     * PARSE_COUNT_5 on devices flagged by DeviceUtil.
     */
    private int parseCount;

    /**
     * Millisecond timestamp of the last start command or parse result, used by parseResult to log
     * how long a result took.
     */
    private long savedTime = 0;

    public class TouchSoriServiceBinder extends Binder {
        TouchSoriService getService() {
            return TouchSoriService.this;
        }
    }

    /**
     * Maps the configured index 0–9 to BUTTON0–BUTTON9; anything else maps to NONE, e.g. 3 gives
     * SOUND_PARSE_RESULT_BUTTON3 and the initial -1 gives SOUND_PARSE_RESULT_NONE.
     */
    private Result getButtonType(int touchButtonType) {
        return switch (touchButtonType) {
            case 0 -> Result.SOUND_PARSE_RESULT_BUTTON0;
            case 1 -> Result.SOUND_PARSE_RESULT_BUTTON1;
            case 2 -> Result.SOUND_PARSE_RESULT_BUTTON2;
            case 3 -> Result.SOUND_PARSE_RESULT_BUTTON3;
            case 4 -> Result.SOUND_PARSE_RESULT_BUTTON4;
            case 5 -> Result.SOUND_PARSE_RESULT_BUTTON5;
            case 6 -> Result.SOUND_PARSE_RESULT_BUTTON6;
            case 7 -> Result.SOUND_PARSE_RESULT_BUTTON7;
            case 8 -> Result.SOUND_PARSE_RESULT_BUTTON8;
            case 9 -> Result.SOUND_PARSE_RESULT_BUTTON9;
            default -> Result.SOUND_PARSE_RESULT_NONE;
        };
    }

    private void receiverRelease() {
        LogUtil.d(TAG, "receiverRelease() -> deviceIdleModeReceiver : " + deviceIdleModeReceiver);
        LogUtil.d(TAG, "receiverRelease() -> screenReceiver : " + screenReceiver);

        // One try covers all four unregisters, so if one throws IllegalArgumentException the later
        // receivers are not unregistered and keep their references.
        try {
            if (deviceIdleModeReceiver != null) {
                mContext.unregisterReceiver(deviceIdleModeReceiver);
                deviceIdleModeReceiver = null;
            }

            if (screenReceiver != null) {
                mContext.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }

            if (headsetReceiver != null) {
                mContext.unregisterReceiver(headsetReceiver);
                headsetReceiver = null;
            }

            if (mMediaButtonReceiver != null) {
                mContext.unregisterReceiver(mMediaButtonReceiver);
                mMediaButtonReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the filters and receivers first, then registers all four in a single try; an
     * IllegalArgumentException part way leaves the later ones unregistered.
     */
    private void registerReceiver() {
        try {
            IntentFilter idleFilter = new IntentFilter();
            idleFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
            deviceIdleModeReceiver = null;
            deviceIdleModeReceiver = new DeviceIdleModeReceiver();

            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ScreenReceiver();

            IntentFilter headsetFilter = new IntentFilter();
            headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            headsetReceiver = new HeadSetReceiver();

            IntentFilter mediaButtonFilter = new IntentFilter();
            mediaButtonFilter.addAction(ACTION_MEDIA_BUTTON_CLICK);
            mMediaButtonReceiver = new MediaButtonReceiver();

            // API 33+ requires an export flag for runtime receivers: system broadcasts (idle,
            // screen, headset) need EXPORTED, while the app-private click action uses
            // NOT_EXPORTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(deviceIdleModeReceiver, idleFilter, Context.RECEIVER_EXPORTED);
                mContext.registerReceiver(screenReceiver, screenFilter, Context.RECEIVER_EXPORTED);
                mContext.registerReceiver(headsetReceiver, headsetFilter, Context.RECEIVER_EXPORTED);
                mContext.registerReceiver(mMediaButtonReceiver, mediaButtonFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(deviceIdleModeReceiver, idleFilter);
                mContext.registerReceiver(screenReceiver, screenFilter);
                mContext.registerReceiver(headsetReceiver, headsetFilter);
                mContext.registerReceiver(mMediaButtonReceiver, mediaButtonFilter);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stays -1 until onStartCommand reads the config; every ParseSound task is executed with this
     * value.
     */
    int touchButtonType = -1;

    public Status getServiceStatus() {
        return status;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "onCreate() -> Start !!!");
        super.onCreate();

        mContext = getApplicationContext();
        LogUtil.d(TAG, "onCreate() -> model : " + Build.MODEL);

        parseCount = Define.PARSE_COUNT_7;
        if (DeviceUtil.isSoundParserCountDownDevice()) parseCount = Define.PARSE_COUNT_5;

        registerReceiver();

        // When the screen is off at creation, the service is moved to the foreground through the
        // App service interface.
        PowerManager mPowerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = mPowerManager.isInteractive();

        LogUtil.d(TAG, "onCreate() -> isScreenOn : " + isScreenOn);
        if (!isScreenOn) App.getInstance(getBaseContext()).getServiceInterface().startForegroundNotification(getBaseContext());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy() -> Start !!!");
        // Cancels both alarms and the companion button service, then reports STOP to the listener
        // before unregistering receivers.
        App.getInstance(mContext).unRegisterSoundParserTaskAlarm();
        App.getInstance(mContext).cancelMediaSessionCheckAlarm();
        mContext.stopService(new Intent(this, MediaPlayerButtonService.class));
        status = Status.STOP;
        if (mOnServiceListener != null) mOnServiceListener.onServiceStatus(status);
        super.onDestroy();
        receiverRelease();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand() -> Start !!!");
        LogUtil.d(TAG, "onStartCommand() -> intent : " + intent);
        FileUtil.writeLog(mContext, TAG, "onStartCommand() -> intent : " + intent);

        // Resets the timing baseline so the first parseResult measures the delay from this
        // command.
        savedTime = System.currentTimeMillis();

        // A null intent is what a START_STICKY service gets when the system restarts it; instead
        // of parsing, the service stops and schedules the parser alarm.
        if (intent == null) {
            stopSelf();
            App.getInstance(mContext).registerSoundParserTaskAlarm();
        } else {
            String action = intent.getAction();
            LogUtil.d(TAG, "onStartCommand() -> action : " + action);

            // No action means nothing to dispatch; the intent is kept for redelivery if the
            // process is killed.
            if (StringUtil.isEmpty(action)) return START_REDELIVER_INTENT;

            String serialNumber = App.getInstance(mContext).getConfig().getSerialNumber();
            // Without a serial number the button type cannot be looked up, so no parse is started.
            if (StringUtil.isEmpty(serialNumber)) return START_STICKY;

            touchButtonType = App.getInstance(mContext).getConfig().getButtonType(serialNumber);
            buttonType = getButtonType(touchButtonType);

            LogUtil.d(TAG, "onStartCommand() -> buttonType : " + buttonType);

            switch (action) {
                // The pending parser alarm is cancelled while this parse runs; parseResult
                // registers it again after a result, unless the service is stopped.
                case ACTION_START -> {
                    status = Status.START;
                    if (mOnServiceListener != null) mOnServiceListener.onServiceStatus(status);

                    App.getInstance(mContext).unRegisterSoundParserTaskAlarm();

                    new ParseSound(mContext, buttonType, parseCount, new ParseSound.SoundParserCallback() {
                        @Override
                        public void onSoundParseResult(Result result) {
                            parseResult(mContext, result);
                        }
                    }).execute(touchButtonType);
                }
                // PAUSE only changes the status; parseResult checks only for STOP, so results
                // still vibrate and re-arm the alarm while paused.
                case ACTION_PAUSE -> {
                    status = Status.PAUSE;
                }
                // STOP cancels both alarms and the button service, releases receivers, notifies
                // the listener and stops the service; onDestroy then repeats the cleanup and
                // releases nothing twice, since released fields are null.
                case ACTION_STOP -> {
                    status = Status.STOP;
                    App.getInstance(mContext).unRegisterSoundParserTaskAlarm();
                    App.getInstance(mContext).cancelMediaSessionCheckAlarm();

                    mContext.stopService(new Intent(this, MediaPlayerButtonService.class));
                    receiverRelease();

                    if (mOnServiceListener != null) mOnServiceListener.onServiceStatus(status);

                    stopSelf();
                }
                default -> {
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Single sink for all ParseSound callbacks; it logs timing, then picks the next step from the
     * result unless the status is STOP.
     */
    public void parseResult(Context context, Result result) {
        LogUtil.i(TAG, "parseResult() -> Start !!!");
        LogUtil.d(TAG, "parseResult() -> result : " + result);

        // Logs only long waits: with savedTime at t and a result at t+12000 ms, the gap is 12000
        // ms > 10000, so "delayed : 12" is written.
        if (savedTime > 0) {
            long timeGap = System.currentTimeMillis() - savedTime;

            if (timeGap > 10000L)
                FileUtil.writeLog(mContext, TAG, "parseResult() -> delayed : " + TimeUnit.MILLISECONDS.toSeconds(timeGap));

            savedTime = System.currentTimeMillis();
        }

        // Measured against the timestamp just stored when savedTime was positive, so this gap is
        // normally near zero.
        long timeGap = System.currentTimeMillis() - savedTime;
        FileUtil.writeLog(mContext, TAG, "parseResult() -> delayed : " + TimeUnit.MILLISECONDS.toSeconds(timeGap));

        savedTime = System.currentTimeMillis();

        LogUtil.d(TAG, "parseResult() -> status : " + status);
        // After STOP, late results from a running task are ignored and no alarm is registered, so
        // parsing does not restart.
        if (status == Status.STOP) return;

        switch (result) {
            case SOUND_PARSE_RESULT_BUTTON0:
            case SOUND_PARSE_RESULT_BUTTON1:
            case SOUND_PARSE_RESULT_BUTTON2:
            case SOUND_PARSE_RESULT_BUTTON3:
            case SOUND_PARSE_RESULT_BUTTON4:
            case SOUND_PARSE_RESULT_BUTTON5:
            case SOUND_PARSE_RESULT_BUTTON6:
            case SOUND_PARSE_RESULT_BUTTON7:
            case SOUND_PARSE_RESULT_BUTTON8:
            case SOUND_PARSE_RESULT_BUTTON9:
                // A match vibrates for 300 ms at amplitude 10 (on the 1–255 scale), tells the
                // listener, then registers the alarm that drives the next parse.
                Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createOneShot(300L, 10));

                if (mOnServiceListener != null) mOnServiceListener.onPressedButton(true);
                App.getInstance(mContext).registerSoundParserTaskAlarm();
                break;
            // READY chains another parse straight away, with PARSE_COUNT_READY passes, instead of
            // waiting for the alarm.
            case SOUND_PARSE_RESULT_BUTTON_READY:
                startReadySoundParser();
                break;
            // NONE and any other result re-arm the alarm so parsing continues later.
            default:
                App.getInstance(mContext).registerSoundParserTaskAlarm();
                break;
        }
    }

    /**
     * Called by a bound client through the binder; passing null stops all listener callbacks.
     */
    public void setServiceListener(OnServiceListener onServiceListener) {
        mOnServiceListener = onServiceListener;
        LogUtil.i(TAG, "setServiceListener() -> mOnServiceListener : " + mOnServiceListener);
    }

    /**
     * Uses the buttonType and touchButtonType read by the last onStartCommand; before that they
     * are null and -1.
     */
    public void startReadySoundParser() {
        new ParseSound(mContext, buttonType, Define.PARSE_COUNT_READY, new ParseSound.SoundParserCallback() {
            @Override
            public void onSoundParseResult(Result result) {
                parseResult(mContext, result);
            }
        }).execute(touchButtonType);
    }

    /**
     * Runs the same parse as ACTION_START but leaves the status and the alarm as they are.
     */
    public void startSoundParser() {
        new ParseSound(mContext, buttonType, parseCount, new ParseSound.SoundParserCallback() {
            @Override
            public void onSoundParseResult(Result result) {
                parseResult(mContext, result);
            }
        }).execute(touchButtonType);
    }

    /**
     * Registered for the app-private click action; it only reports a press to the listener and
     * never touches status or alarms.
     */
    public class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mOnServiceListener != null) mOnServiceListener.onPressedButton(true);
        }
    }
}
