/*
 * Holds a TURN server's password, URL and username, each defaulting to empty.
 */
package org.bradarex.apprtc.turnserver

import androidx.annotation.Keep

@Keep
data class TurnInfo(
    val password: String = "",
    val url: String = "",
    val username: String = ""
)
