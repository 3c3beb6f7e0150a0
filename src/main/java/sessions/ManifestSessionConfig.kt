/*
 * Wraps the application's manifest meta-data, which is read once at construction, as a
 * SessionConfig. Each getter checks its key first, so an undeclared setting reads as null and not
 * as a Bundle default.
 */
package sessions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Reads session settings from the application's manifest meta-data.
 * A value that is not declared there is reported as null.
 */
internal class ManifestSessionConfig(context: Context) : SessionConfig {
  /**
   * With no meta-data declared, an empty Bundle makes every getter return null.
   */
  private val metaData: Bundle = context.packageManager
    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    .metaData ?: Bundle.EMPTY

  override val sessionsEnabled: Boolean?
    get() {
      // Without this check, getBoolean would return false for a missing key, hiding the difference
      // from an explicit false.
      if (!metaData.containsKey(SESSIONS_ENABLED)) {
        return null
      }
      return metaData.getBoolean(SESSIONS_ENABLED)
    }

  override val sessionsRestartTimeout: Duration?
    get() {
      if (!metaData.containsKey(SESSIONS_RESTART_TIMEOUT)) {
        return null
      }
      // The manifest value counts whole seconds, so 1800 gives a 30-minute Duration.
      return metaData.getInt(SESSIONS_RESTART_TIMEOUT).toDuration(DurationUnit.SECONDS)
    }

  override val samplingRate: Double?
    get() {
      if (!metaData.containsKey(SESSIONS_SAMPLING_RATE)) {
        return null
      }
      return metaData.getDouble(SESSIONS_SAMPLING_RATE)
    }

  private companion object {
    const val SESSIONS_ENABLED = "firebase_sessions_enabled"
    const val SESSIONS_RESTART_TIMEOUT = "firebase_sessions_sessions_restart_timeout"
    const val SESSIONS_SAMPLING_RATE = "firebase_sessions_sampling_rate"
  }
}
