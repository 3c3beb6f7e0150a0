/*
 * Test helpers for the TouchSori library under Robolectric. freshTouchSori nulls the listed static
 * fields by reflection, so nothing built for an earlier test's application survives. It then
 * points the library's server preference at a new SerialServer and sets up the phone's permissions
 * and number. BusyMicrophone, a Robolectric shadow of AudioRecord, lets the buffer-size query
 * succeed but makes native setup fail.
 */
package kr.co.alravel.touchsorilibrary

import android.Manifest
import android.content.Context
import android.media.AudioRecord
import android.os.Parcel
import android.telephony.TelephonyManager
import com.quavevio.toegle.utils.HeadsetPreferences
import kr.co.alravel.touchsorilibrary.classes.TouchSori
import kr.co.alravel.touchsorilibrary.common.App
import kr.co.alravel.touchsorilibrary.common.Config
import kr.co.alravel.touchsorilibrary.common.Define
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.SerialServer

/**
 * The TouchSori library afresh (its singletons keep the first context), a phone with the number
 * 01012345678 and the microphone permission, and the serial server stand-in it is pointed at.
 */
fun freshTouchSori(): SerialServer {
    for ((type, field) in listOf(TouchSori::class.java to "mInstance", App::class.java to "mInstance",
            App::class.java to "mServiceInterface", Config::class.java to "mInstance", HeadsetPreferences::class.java to "instance")) {
        // set(null, null) writes the static field, so no instance is needed; a renamed field makes
        // getDeclaredField throw and the setup fails.
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    val app = RuntimeEnvironment.getApplication()
    val server = SerialServer()
    // commit() writes synchronously, so the URL is already stored when this returns.
    app.getSharedPreferences(Define.PREFERENCES_SERVERS, Context.MODE_PRIVATE).edit().putString(Define.PREFERENCES_SERVER_URL, server.url()).commit()
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
    shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("01012345678")
    return server
}

/** A microphone that another app holds: each recorder fails to initialise. */
@Implements(AudioRecord::class)
class BusyMicrophone {
    /**
     * The parameter list must match AudioRecord's native_setup on the SDK under test, or
     * Robolectric does not route the call here.
     */
    @Implementation
    fun native_setup(attributes: Any?, format: Any?, sampleRate: IntArray?, channelMask: Int, channelIndexMask: Int, audioFormat: Int,
            bufferSize: Int, session: IntArray?, source: Parcel?, nativeRecord: Long, sharedAudioHistoryMs: Int, halInputFlags: Int) = AudioRecord.ERROR

    companion object {
        /**
         * getMinBufferSize returns this 4096, so callers get past buffer sizing and fail only when
         * the recorder is constructed.
         */
        @JvmStatic @Implementation
        fun native_get_min_buff_size(sampleRate: Int, channelCount: Int, audioFormat: Int) = 4096
    }
}
