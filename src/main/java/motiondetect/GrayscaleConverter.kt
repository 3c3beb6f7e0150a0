/*
 * Turns a bitmap into row-ordered gray intensities, one per pixel.
 */
package motiondetect

import android.graphics.Bitmap

object GrayscaleConverter {
    fun toGrayscale(bitmap: Bitmap): IntArray {
        val w = bitmap.width
        val h = bitmap.height
        val pixel = IntArray(w * h)
        bitmap.getPixels(pixel, 0, bitmap.width, 0, 0, w, h)
        for (i in pixel.indices) {
            val color = pixel[i]
            val r = color shr 16 and 0xFF
            val g = color shr 8 and 0xFF
            val b = color and 0xFF
            // Alpha is dropped and the weighted sum truncated, so pure red gives 76 and pure green
            // 149.
            pixel[i] = (r * 0.299 + g * 0.587 + b * 0.114).toInt()
        }
        return pixel
    }
}
