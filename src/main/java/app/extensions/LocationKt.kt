package app.extensions

import android.location.Location

/**
 * A usable fix: present, within the coordinate ranges, and not the 0,0 that an empty fix reads as.
 */
fun Location?.isValidLocation(): Boolean =
    this != null && latitude in -90.0..90.0 && longitude in -180.0..180.0 && (latitude != 0.0 || longitude != 0.0)
