/*
 * Collects the library's shared constants: intent actions, alarm and notification IDs, request and
 * preference keys, country codes, file names and millisecond delays. App uses the two ALARM_ID
 * values as PendingIntent request codes and the sound-parser and media-status actions for its
 * receivers, and Config reads the PREFERENCES keys.
 */
package kr.co.alravel.touchsorilibrary.common;

public class Define {

    /**
     * Server
     */
    public static final String SERVER_URL = "https://api-server.example";

    /**
     * Action
     */
    public static final String TOUCH_ACTION_START = "kr.co.alravel.ACTION_START";
    public static final String TOUCH_ACTION_PAUSE = "kr.co.alravel.ACTION_PAUSE";
    public static final String TOUCH_ACTION_STOP = "kr.co.alravel.ACTION_STOP";

    /**
     * Action on the sound-parser alarm's intent; App's register and cancel methods both set this
     * string, and cancel only matches when both agree.
     */
    public static final String ACTION_SOUND_PARSER_RUNNING = "kr.co.alravel.ACTION_SOUND_PARSER_RUNNING";
    public static final String ACTION_MEDIA_STATUS = "kr.co.alravel.ACTION_MEDIA_STATUS";
    public static final String ACTION_MEDIA_BUTTON_CLICK = "kr.co.alravel.ACTION_MEDIA_BUTTON_CLICK";

    /**
     * Request code for the sound-parser PendingIntent in App; register and cancel both build it
     * with this value.
     */
    public static final int ALARM_ID_SOUNDER_PARSER = 123123;
    /**
     * Request code shared by App's media-status register and cancel methods.
     */
    public static final int ALARM_ID_MEDIA_STATUS = 1009;
    public static final int NOTIFICATION_ID_FOREGROUND_SERVICE = 321321;

    /**
     * Network
     */
    public static final int NETWORK_CONNECTED = 1;
    public static final int NETWORK_DISCONNECTED = 0;
    public static final String URL_SERIAL = "serial/serialManage";

    /**
     * Common
     */
    public static final String KEY_AUTH_TOKEN = "auth_token";
    public static final String KEY_NEW_HP = "new_hp";
    public static final String KEY_SAVED_HP = "saved_hp";
    public static final String KEY_SAVED_SERIAL_NUMBER = "saved_serial_number";
    public static final String KEY_COUNTRY_CODE = "contry_code";
    /**
     * Dialling prefixes kept as strings; the US value is the two-character string 01.
     */
    public static final String KEY_COUNTRY_CODE_KR = "82";
    public static final String KEY_COUNTRY_CODE_JP = "81";
    public static final String KEY_COUNTRY_CODE_CN = "86";
    public static final String KEY_COUNTRY_CODE_US = "01";
    public static final String KEY_COUNTRY_ISO_KR = "KR";
    public static final String KEY_COUNTRY_ISO_JP = "JP";
    public static final String KEY_COUNTRY_ISO_CN = "CN";
    public static final String KEY_SERIAL_NUMBER = "serial_number";
    public static final String KEY_HP = "hp";
    public static final String KEY_RESULT = "result";
    public static final String KEY_UPDATE_DATE = "update_date";
    public static final String KEY_TYPE = "type";
    public static final String KEY_MODE = "mode";
    public static final String KEY_MODE_INSERT = "insert";
    public static final String KEY_MODE_UPDATE = "update";

    /**
     * Boolean key read by Config.getInitialization, which returns false when it is absent, and
     * written by setInitialization.
     */
    public static final String PREFERENCES_INITIALIZTION = "initialization";
    /**
     * Holds the same string as KEY_SERIAL_NUMBER.
     */
    public static final String PREFERENCES_SERIAL_NUMBER = "serial_number";
    /**
     * Setting: the serial server's base URL (Request's default when unset), kept in the app's
     * "servers" preferences so that Config.clear leaves it.
     */
    public static final String PREFERENCES_SERVERS = "servers";
    public static final String PREFERENCES_SERVER_URL = "touchsori_server_url";

    public static final String AUTH_TOKEN = "AUTH_TOKEN_PLACEHOLDER";

    /**
     * Directory
     */
    public static final String DEFAULT_DIRECTORY_NAME = "Alravel";
    public static final String LOG_FILE_NAME = "log.txt";

    /**
     * Number
     */
    public static final int AUDIO_CHECK_TIME = 2000;

    public static final int MEDIA_BUTTON_CHECK_TIME = 1000;
    /**
     * Milliseconds added to the current time for the sound-parser alarm; AUDIO_CHECK_TIME plays
     * that role for the media-status alarm.
     */
    public static final int DELAY_TIME_SERVICE_3500 = 3500;

    public static final int PARSE_COUNT_READY = 10;
    public static final int PARSE_COUNT_5 = 5;
    public static final int PARSE_COUNT_7 = 7;
}
