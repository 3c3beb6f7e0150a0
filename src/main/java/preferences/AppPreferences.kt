/*
 * Wraps one private SharedPreferences file in typed getters and setters: a flag reads false unless
 * a default is given, a text value reads null when unset, and every write goes through apply. The
 * two Flic 2 checks are the exception; they ask the library's button manager and never touch the
 * file. clear wipes every key at once, after which each reader falls back to its default.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import com.quavevio.toegle.ToegleApplication
import io.flic.flic2libandroid.Flic2Button

/**
 * The app's settings and remembered state, on one SharedPreferences file. Where two names stand
 * for one value, both read and write one key.
 * Flags that gate the SOS, report and location jobs are on until they are turned off.
 */
object AppPreferences {
    /**
     * Each of these keys has more than one accessor; keys with just one reader and one writer are
     * written inline.
     */
    private const val SERIAL_NUMBER = "serial_number"
    private const val TOUCH_LISTEN_ENABLED = "touch_listen_enabled"
    private const val TOUCH_REGISTERED = "touch_registered"
    private const val LOCATION_SENDING_ALLOWED = "location_sending_allowed"
    private const val PROTECTOR_ENABLED = "protector_enabled"
    private const val PHONE_NUMBER = "phone_number"
    private const val USER_NAME = "user_name"
    private const val USER_EMAIL = "user_email"
    private const val PROFILE_IMAGE_URL = "profile_image_url"

    /**
     * A getter, run on every access, so ToegleApplication.app is needed only when an accessor
     * runs; Android returns the same SharedPreferences instance for the same file name.
     */
    private val prefs: SharedPreferences
        get() = ToegleApplication.app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * A key never written reads as the default: on a new install isSosEnabled gives true and
     * isSirenEnabled false.
     */
    private fun flag(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    /**
     * apply changes the in-memory values at once and writes to disk later, so a read just after a
     * set already sees the new value.
     */
    private fun setFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    private fun text(key: String): String? = prefs.getString(key, null)
    /**
     * A null value removes the key, so the next text read returns null again.
     */
    private fun setText(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * Afterwards sos_enabled, report_enabled and location_sending_allowed read true again and
     * isIntroDone reads false, because their defaults apply.
     */
    fun clear() = prefs.edit().clear().apply()

    // Sign-in
    fun getLoginId() = text("login_id")
    fun setLoginId(value: String?) = setText("login_id", value)
    fun isAutoLogin() = flag("auto_login")
    fun setAutoLogin(value: Boolean) = setFlag("auto_login", value)
    fun isKeepLogin() = flag("keep_login")
    fun setFirstLaunch(value: Boolean) = setFlag("first_launch", value)
    /**
     * first_launch defaults to true, so the intro counts as not done until setFirstLaunch(false)
     * is called; after that this returns true.
     */
    fun isIntroDone() = !flag("first_launch", true)

    // Settings screen
    fun isSirenEnabled() = flag("siren_enabled")
    fun setSirenEnabled(value: Boolean) = setFlag("siren_enabled", value)
    fun isVideoEnabled() = flag("video_enabled")
    fun setVideoEnabled(value: Boolean) = setFlag("video_enabled", value)
    fun isProtectorEnabled() = flag(PROTECTOR_ENABLED)
    fun setProtectorEnabled(value: Boolean) = setFlag(PROTECTOR_ENABLED, value)
    fun isProtectorFlag() = flag(PROTECTOR_ENABLED)
    /**
     * Three readers of one key, all defaulting to true: after setLocationSendingAllowed(false),
     * this and isEnabled give false while isLocationRestricted gives true.
     */
    fun isLocationSendingAllowed() = flag(LOCATION_SENDING_ALLOWED, true)
    fun setLocationSendingAllowed(value: Boolean) = setFlag(LOCATION_SENDING_ALLOWED, value)
    fun isEnabled() = flag(LOCATION_SENDING_ALLOWED, true)
    fun isLocationRestricted() = !flag(LOCATION_SENDING_ALLOWED, true)
    fun setReportNumber(value: String?) = setText("report_number", value)
    fun setActivityResultReceived(value: Boolean) = setFlag("activity_result_received", value)
    fun isDriveUploadEnabled() = flag("drive_upload_enabled")
    fun setDriveUploadEnabled(value: Boolean) = setFlag("drive_upload_enabled", value)

    // Reporting
    fun isSosEnabled() = flag("sos_enabled", true)
    fun isReportEnabled() = flag("report_enabled", true)
    fun isBluetoothEnabled() = flag("bluetooth_enabled")
    fun setBluetoothEnabled(value: Boolean) = setFlag("bluetooth_enabled", value)
    fun isSosSent() = flag("sos_sent")
    fun setSosSent(value: Boolean) = setFlag("sos_sent", value)
    fun isAvoir() = flag("avoir")
    fun isSonic() = flag("sonic")
    fun isQuavevio() = flag("quavevio")
    fun isCameraCaptureEnabled() = flag("camera_capture_enabled")
    fun setCameraCaptureEnabled(value: Boolean) = setFlag("camera_capture_enabled", value)
    fun isCameraRecordingEnabled() = flag("camera_recording_enabled")
    fun setCameraRecordingEnabled(value: Boolean) = setFlag("camera_recording_enabled", value)
    fun setCurrentCamera(value: String?) = setText("current_camera", value)
    fun setCctvSupportArea(value: Boolean) = setFlag("cctv_support_area", value)

    // Profile
    fun phoneNumber() = text(PHONE_NUMBER)
    fun setPhoneNumber(value: String?) = setText(PHONE_NUMBER, value)
    fun getUserPhoneNumber() = text(PHONE_NUMBER)
    fun setUserPhoneNumber(value: String?) = setText(PHONE_NUMBER, value)
    fun getUserName() = text(USER_NAME)
    fun defaultName() = text(USER_NAME)
    fun setUserName(value: String?) = setText(USER_NAME, value)
    fun getUserEmail() = text(USER_EMAIL)
    fun defaultEmail() = text(USER_EMAIL)
    fun setUserEmail(value: String?) = setText(USER_EMAIL, value)
    fun getUserAddress() = text("user_address")
    fun getProfileImageUrl() = text(PROFILE_IMAGE_URL)
    fun profileImageUrl() = text(PROFILE_IMAGE_URL)
    fun setProfileImageUrl(value: String?) = setText(PROFILE_IMAGE_URL, value)
    fun getProfilePhotoUri() = text("profile_photo_uri")
    fun setProfilePhotoUri(value: String?) = setText("profile_photo_uri", value)

    // Protector
    fun getProtectorName() = text("protector_name")
    fun setProtectorName(value: String?) = setText("protector_name", value)
    fun getProtectorPhoneNumber() = text("protector_phone_number")
    fun setProtectorPhoneNumber(value: String?) = setText("protector_phone_number", value)
    fun getProtectorEmail() = text("protector_email")
    fun setProtectorEmail(value: String?) = setText("protector_email", value)
    fun setProtectorRegistered(value: Boolean) = setFlag("protector_registered", value)
    fun setHasProtectorInfo(value: Boolean) = setFlag("has_protector_info", value)
    fun setToegleeInstalled(value: Boolean) = setFlag("toeglee_installed", value)

    // Devices
    fun isBluetoothRegistered() = flag("bluetooth_registered")
    fun setBluetoothRegistered(value: Boolean) = setFlag("bluetooth_registered", value)
    // Flic 2: what the library's manager holds, a paired button and a connected one.
    fun isFlic2Registered() = ToegleApplication.app.getFlic2Manager().buttons.isNotEmpty()
    /**
     * A button in any other connection state, such as one still connecting, doesn't count; a
     * manager with no buttons gives false.
     */
    fun isFlic2Connected() = ToegleApplication.app.getFlic2Manager().buttons
        .any { it.connectionState == Flic2Button.CONNECTION_STATE_CONNECTED_READY }
    /**
     * A stored flag kept apart from isFlic2Connected, which asks the manager instead, so the two
     * can disagree.
     */
    fun isFlicConnected() = flag("flic_connected")
    fun setFlicConnected(value: Boolean) = setFlag("flic_connected", value)
    fun getBtAddress() = text("bt_address")
    fun setBtAddress(value: String?) = setText("bt_address", value)
    fun setBtConnected(value: Boolean) = setFlag("bt_connected", value)
    /**
     * Reads bluetooth_enabled, so setBluetoothEnabled switches this too.
     */
    fun isButtonServiceOn() = isBluetoothEnabled()
    fun getDeviceAddress() = text("device_address")
    fun setDeviceAddress(value: String?) = setText("device_address", value)
    fun isDeviceConnected() = flag("device_connected")
    fun setDeviceConnected(value: Boolean) = setFlag("device_connected", value)
    /** The cradle's key: the signed-in user's login id. */
    fun getKey() = getLoginId()
    /**
     * setLoginId also changes the cradle's key, because getKey reads login_id; the host has a key
     * of its own.
     */
    fun getHost() = text("cradle_host")
    fun setHost(value: String?) = setText("cradle_host", value)

    // TouchSori: the saved serial, its listening flag, and whether the serial is registered
    var ADMIN_SERIAL_NUMBER: String?
        get() = text("admin_serial_number")
        set(value) = setText("admin_serial_number", value)
    /**
     * Writes serial_number, the key getSerialNumber and getTouchsoriSerial read.
     */
    var SAVED_SERIAL_NUMBER: String?
        get() = text(SERIAL_NUMBER)
        set(value) = setText(SERIAL_NUMBER, value)
    /**
     * The same flag as isTouchSoriEnabled.
     */
    var TOUCH_LISTEN_ENABELED: Boolean
        get() = flag(TOUCH_LISTEN_ENABLED)
        set(value) = setFlag(TOUCH_LISTEN_ENABLED, value)
    /**
     * The same flag as isTouchRegistered and setSerialRegistered.
     */
    var GOV_SERIAL_VERIFIED: Boolean
        get() = flag(TOUCH_REGISTERED)
        set(value) = setFlag(TOUCH_REGISTERED, value)
    fun getSerialNumber() = text(SERIAL_NUMBER)
    fun getTouchsoriSerial() = text(SERIAL_NUMBER)
    fun isTouchSoriEnabled() = flag(TOUCH_LISTEN_ENABLED)
    fun isTouchRegistered() = flag(TOUCH_REGISTERED)
    fun setSerialRegistered(value: Boolean) = setFlag(TOUCH_REGISTERED, value)
}
