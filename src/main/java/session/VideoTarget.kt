/*
 * Builds each target's Drive custom property key from the constant's name with PRIVATE visibility,
 * so FRONT gives a private key named FRONT.
 */
package session

import com.google.android.gms.drive.metadata.CustomPropertyKey

/** What a clip in Drive was recorded for; its key marks the clip's file. FRONT: motion was detected. */
enum class VideoTarget {
    FRONT;

    fun propertyKey() = CustomPropertyKey(name, CustomPropertyKey.PRIVATE)
}
