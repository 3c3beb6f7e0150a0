/*
 * Gives library callers one shared entry point for the TouchSori service. It starts the service
 * with an action and string extras, schedules and cancels one-shot broadcast alarms for the
 * sound-parser and media-status receivers, checks runtime permissions and the serial-number
 * format, and reports service state. Calls to getInstance return one shared object, while the
 * ServiceInterface field is static and so shared by every App. isServiceRunning reports false
 * until setServiceInterface has created that interface and its service reports START. Each
 * register method has a matching cancel method that rebuilds an equal PendingIntent (same
 * receiver, action and alarm ID) so AlarmManager can find the pending alarm.
 */
package kr.co.alravel.touchsorilibrary.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.HashMap;

import kr.co.alravel.touchsorilibrary.receiver.MediaReceiver;
import kr.co.alravel.touchsorilibrary.receiver.SoundReceiver;
import kr.co.alravel.touchsorilibrary.service.ServiceInterface;
import kr.co.alravel.touchsorilibrary.service.TouchSoriService;
import kr.co.alravel.touchsorilibrary.util.LogUtil;
import kr.co.alravel.touchsorilibrary.util.StringUtil;

public class App {

    /**
     * Created lazily by getInstance; the Context passed on that first call is the one kept for the
     * process.
     */
    private static App mInstance = null;
    /**
     * Static, so every App object sees the same value; null until setServiceInterface runs.
     */
    private static ServiceInterface mServiceInterface;

    private Context mContext = null;
    private Config mConfig = null;

    /**
     * Set by registerSoundParserTaskAlarm to the last PendingIntent it scheduled;
     * unRegisterSoundParserTaskAlarm builds its own instead of reading this.
     */
    private PendingIntent pendingIntent;
    /**
     * Checked in order by checkPermissions and requested together as one batch when any of them is
     * missing.
     */
    private final String[] permissions = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
    };

    private static final String TAG = App.class.getSimpleName();

    public App(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the same App on every call once created; the context argument of later calls is
     * ignored.
     */
    public static App getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new App(context);
        }
        return mInstance;
    }

    /**
     * Each map entry becomes a String extra on the intent; a null map sends the action alone.
     * startService delivers the intent to the service's start command.
     */
    public void actionTouchSoriService(String action, HashMap<String, String> extras) {
        Intent serviceIntent = new Intent(mContext, TouchSoriService.class);
        serviceIntent.setAction(action);

        if(extras != null) {
            for (String key : extras.keySet()) {
                LogUtil.d(TAG, "unRegisterSoundParserTaskAlarm() -> key : "+key);
                LogUtil.d(TAG, "unRegisterSoundParserTaskAlarm() -> value : "+extras.get(key));
                serviceIntent.putExtra(key, extras.get(key));
            }
        }
        mContext.startService(serviceIntent);
    }

    public void cancelMediaSessionCheckAlarm() {
        Intent intent = new Intent(mContext, MediaReceiver.class);
        intent.setAction(Define.ACTION_MEDIA_STATUS);

        // Equal to the PendingIntent from registerMediaSessionCheckAlarm (same receiver, action
        // and ALARM_ID_MEDIA_STATUS), which is what lets cancel match the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Define.ALARM_ID_MEDIA_STATUS, intent, PendingIntent.FLAG_IMMUTABLE);
        LogUtil.d(TAG, "cancelMediaSessionCheckAlarm() -> pendingIntent : "+pendingIntent);


        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns PERMISSION_DENIED and starts the system prompt only when some permission is missing
     * and an activity is given; with a null activity it returns NONE even if permissions are
     * missing. The user's answer arrives later in the activity's permission-result callback under
     * RequestCode's current code.
     */
    public Error checkPermissions(Activity activity) {
        LogUtil.i(TAG, "checkPermissions() -> Start !!!");

        boolean completed = true;
        // Stops at the first permission not granted, since one missing permission is enough to
        // request the whole set.
        for(int index=0; index<permissions.length; index++) {
            if(ContextCompat.checkSelfPermission(mContext, permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                completed = false;
                break;
            }
        }
        LogUtil.d(TAG, "checkPermissions() -> completed : "+ completed + ", activity : "+activity);

        if(!completed && activity != null) {
            LogUtil.d(TAG, "checkPermissionAll() -> getRequestCode() : "+RequestCode.getRequestCode());
            ActivityCompat.requestPermissions(activity, permissions, RequestCode.getRequestCode());
            return Error.PERMISSION_DENIED;
        }

        return Error.NONE;
    }

    // Expected format: letter, five digits, letter, digit or letter, digit
    public boolean checkSerialNumber(String serialNumber) {
        // Splits the input into one-character strings in a nine-slot array, so the input must be
        // non-null and nine characters long. The checks below return false at the first failing
        // position, so a bad character at index 5 rejects the input before indexes 6 to 8 are
        // read.
        String[] number = new String[9];
        for(int index=0; index<serialNumber.length(); index++) {
            number[index] = String.valueOf(serialNumber.charAt(index));
        }

        if(!StringUtil.isEnglish(number[0])) {
            return false;
        }

        if(!StringUtil.isNumber(number[1])) {
            return false;
        }

        if(!StringUtil.isNumber(number[2])) {
            return false;
        }

        if(!StringUtil.isNumber(number[3])) {
            return false;
        }

        if(!StringUtil.isNumber(number[4])) {
            return false;
        }

        if(!StringUtil.isNumber(number[5])) {
            return false;
        }

        if(!StringUtil.isEnglish(number[6])) {
            return false;
        }

        // Index 7 is the only position where either check passing is enough.
        if(!StringUtil.isNumber(number[7]) && !StringUtil.isEnglish(number[7])) {
            return false;
        }

        if(!StringUtil.isNumber(number[8])) {
            return false;
        }

        // Logging runs only after every position has passed.
        for(int index=0; index<9; index++) {
            LogUtil.d(TAG, "number["+index+"] : "+number[index]);
        }

        return true;
    }

    /**
     * Refreshes mConfig from the Config singleton on each call, so callers always get that one
     * shared Config.
     */
    public Config getConfig() {
        mConfig = Config.getInstance(mContext);
        return mConfig;
    }

    public ServiceInterface getServiceInterface() {
        return mServiceInterface;
    }

    /**
     * Walks the chain singleton, interface, service, status and returns false at the first null.
     * Only a START status gives true, so PAUSE and STOP both count as not running.
     */
    public boolean isServiceRunning() {
        LogUtil.d(TAG, "isServiceRunning");
        if(getInstance(mContext) == null) {
            return false;
        }

        if(getInstance(mContext).getServiceInterface() == null) {
            return false;
        }

        if(getInstance(mContext).getServiceInterface().getService() == null) {
            return false;
        }

        Status status = getInstance(mContext).getServiceInterface().getServiceStatus();
        if(status == null) {
            return false;
        }

        return status == Status.START? true : false;
    }

    /**
     * Schedules one broadcast to MediaReceiver AUDIO_CHECK_TIME (2000 ms) from now: at 10000 ms on
     * the clock it fires near 12000. setAlarmClock also uses the same PendingIntent as the alarm's
     * show intent, and registering again with an equal PendingIntent replaces the pending alarm
     * rather than adding a second one.
     */
    public void registerMediaSessionCheckAlarm() {
        LogUtil.i(TAG, "registerSoundParserTaskAlarm() -> Start !!!");

        Intent intent = new Intent(mContext, MediaReceiver.class);
        intent.setAction(Define.ACTION_MEDIA_STATUS);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Define.ALARM_ID_MEDIA_STATUS, intent, PendingIntent.FLAG_IMMUTABLE);

        LogUtil.d(TAG, "registerMediaSessionCheckAlarm() -> pendingIntent : "+pendingIntent);

        Calendar calendar = Calendar.getInstance();
        long alarmTime = calendar.getTimeInMillis() + Define.AUDIO_CHECK_TIME;

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(alarmTime, pendingIntent);
        alarmManager.setAlarmClock(info, pendingIntent);
    }

    /**
     * Schedules one broadcast to SoundReceiver DELAY_TIME_SERVICE_3500 ms after now; the alarm
     * does not repeat, so each further run needs another call.
     */
    public void registerSoundParserTaskAlarm() {
        LogUtil.i(TAG, "registerSoundParserTaskAlarm() -> Start !!!");

        Intent intent = new Intent(mContext, SoundReceiver.class);
        intent.setAction(Define.ACTION_SOUND_PARSER_RUNNING);
        pendingIntent = PendingIntent.getBroadcast(mContext, Define.ALARM_ID_SOUNDER_PARSER, intent, PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        long alarmTime = calendar.getTimeInMillis() + Define.DELAY_TIME_SERVICE_3500;

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);

        // Models whose name contains LG get an alarm-clock alarm with no show intent; every other
        // model gets an RTC_WAKEUP alarm allowed to fire while the device is idle.
        if(Build.MODEL.contains("LG")) {
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(alarmTime, null);
            alarmManager.setAlarmClock(info, pendingIntent);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    /**
     * Replaces the static interface with a new one on each call; getServiceInterface and
     * isServiceRunning then see this object.
     */
    public ServiceInterface setServiceInterface() {
        mServiceInterface = new ServiceInterface(mContext);
        return mServiceInterface;
    }

    public void unRegisterSoundParserTaskAlarm() {
        LogUtil.i(TAG, "unRegisterSoundParserTaskAlarm() -> Start !!!");

        Intent intent = new Intent(mContext, SoundReceiver.class);
        intent.setAction(Define.ACTION_SOUND_PARSER_RUNNING);
        // Matches the PendingIntent built by registerSoundParserTaskAlarm, so cancel removes that
        // pending alarm; if none is pending, the cancel changes nothing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Define.ALARM_ID_SOUNDER_PARSER, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
