/*
 * Implements Picasso's Transformation: transform turns each loaded bitmap into a new circular one
 * and recycles the input, and key() keeps the result apart from the plain image in Picasso's
 * cache.
 */
package transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops a picture to the circle that fits its centre, for profile images. The code also names it
 * CircleTransform and ProfileImageTransformation.
 */
class ImageTransform : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        // Centre square: a 400 x 300 source gives size 300, cut from x 50, y 0.
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        val circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val radius = size / 2f
        Canvas(circle).drawCircle(radius, radius, radius, paint)
        // createBitmap may hand back the source itself when the crop covers the whole image, so
        // only a distinct square is recycled here.
        if (square != source) square.recycle()
        source.recycle()
        return circle
    }

    override fun key() = "circle"
}
