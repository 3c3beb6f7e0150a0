package app.model

import android.location.Location

/**
 * A location that may be missing (no permission, no fix). Invoking it returns the location and
 * throws when there is none.
 */
class LocationWrapper(val location: Location?) {
    operator fun invoke(): Location = location ?: throw IllegalStateException("No location")
}
