/*
 * Declares what a session config source exposes: an on switch, a restart timeout as a Kotlin
 * Duration, and a sampling rate.
 */
package sessions

import kotlin.time.Duration

/** Session settings; a value that is not set is null. */
internal interface SessionConfig {
    val sessionsEnabled: Boolean?
    val sessionsRestartTimeout: Duration?
    val samplingRate: Double?
}
