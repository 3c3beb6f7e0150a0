/*
 * Wraps the app's default SharedPreferences in a process-wide singleton that stores the
 * initialization flag and the saved serial number, and passes country-code and phone-number
 * lookups on to DeviceUtil. Every setter and clear writes with commit, so the change is on disk
 * when the call returns.
 */
package kr.co.alravel.touchsorilibrary.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kr.co.alravel.touchsorilibrary.util.DeviceUtil;

public class Config {

    private Context mContext = null;

    /**
     * The Context from the first getInstance call is kept for the life of the process.
     */
    private static Config mInstance = null;
    private SharedPreferences mPreferences;

    private Config(Context context) {
        this.mContext = context;
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static Config getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new Config(context);
        }
        return mInstance;
    }

    public String getCountryCode() {
        return DeviceUtil.getCountryCode(mContext);
    }

    /**
     * Removes every key in the default preferences, after which getInitialization returns false
     * and getSerialNumber returns null.
     */
    public void clear() {
        mPreferences.edit().clear().commit();
    }

    /**
     * Parses only the last character as an int: an action ending in 2 gives 2. A non-digit last
     * character throws NumberFormatException.
     */
    public int getButtonType(String action) {
        int last = action.length();
        String type = action.substring(last-1, last);
        return Integer.parseInt(type);
    }

    public String getDevicePhoneNumber() {
        return DeviceUtil.getDevicePhoneNumber(mContext);
    }

    public boolean getInitialization() {
        return mPreferences.getBoolean(Define.PREFERENCES_INITIALIZTION, false);
    }

    /**
     * Null when no serial number has been saved.
     */
    public String getSerialNumber() {
        return mPreferences.getString(Define.PREFERENCES_SERIAL_NUMBER, null);
    }

    public void setInitialization(boolean isInitialization) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(Define.PREFERENCES_INITIALIZTION, isInitialization);
        editor.commit();
    }

    public void setSerialNumber(String serialNumber) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(Define.PREFERENCES_SERIAL_NUMBER, serialNumber);
        editor.commit();
    }
}
