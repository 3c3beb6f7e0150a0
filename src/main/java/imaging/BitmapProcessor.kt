/*
 * Downscales oversized bitmaps with bilinear filtering. For example, 4000 x 3000 gives scale 0.256
 * and a 1024 x 768 result.
 */
package imaging

import android.graphics.Bitmap

/**
 * Scales a picked image down for upload: the longer side becomes at most MAX_SIDE pixels, keeping
 * the aspect ratio. A smaller image is returned as it is, and null stays null.
 */
class BitmapProcessor {
    fun process(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= MAX_SIDE) return bitmap
        val scale = MAX_SIDE.toFloat() / longer
        // Each side is kept at least 1, so a 5000 x 2 strip becomes 1024 x 1 rather than zero
        // height.
        return Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, Math.round(bitmap.width * scale)),
            maxOf(1, Math.round(bitmap.height * scale)),
            true
        )
    }

    companion object {
        /** The size SettingsFragment shows the profile image at. */
        const val MAX_SIDE = 1024
    }
}
