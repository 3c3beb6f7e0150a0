package kr.co.alravel.touchsorilibrary.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kr.co.alravel.touchsorilibrary.common.Define;

public class DeviceUtil {

    /**
     * Models on which a parse pass reads 5 frames instead of 7. None is known.
     */
    private static final List<String> SOUND_PARSER_COUNT_DOWN_MODELS = Arrays.asList();

    /**
     * The dialing code of the SIM's (else the network's, else the locale's) country: 82, 81 or 86
     * for Korea, Japan and China, and 01 for any other country.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the code skips straight to the locale.
        String iso = manager == null ? "" : manager.getSimCountryIso();
        if (StringUtil.isEmpty(iso) && manager != null) iso = manager.getNetworkCountryIso();
        // An empty locale country falls through to the default branch.
        if (StringUtil.isEmpty(iso)) iso = Locale.getDefault().getCountry();
        // Locale.US keeps the uppercase mapping independent of the device language, so "kr"
        // becomes "KR".
        switch (iso.toUpperCase(Locale.US)) {
            case Define.KEY_COUNTRY_ISO_KR:
                return Define.KEY_COUNTRY_CODE_KR;
            case Define.KEY_COUNTRY_ISO_JP:
                return Define.KEY_COUNTRY_CODE_JP;
            case Define.KEY_COUNTRY_ISO_CN:
                return Define.KEY_COUNTRY_CODE_CN;
            default:
                return Define.KEY_COUNTRY_CODE_US;
        }
    }

    /**
     * The SIM's line 1 number, or null without one or without the phone permission.
     */
    public static String getDevicePhoneNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            // Logged and treated as if there were no number.
            LogUtil.e("DeviceUtil", e.getMessage());
            return null;
        }
    }

    public static boolean isSoundParserCountDownDevice() {
        // Always false while the list is empty.
        return SOUND_PARSER_COUNT_DOWN_MODELS.contains(Build.MODEL);
    }
}
