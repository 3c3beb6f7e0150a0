/*
 * Robolectric tests of MotionDetector, which takes grayscale frames as an IntArray with a width
 * and height and says whether each frame is motion against what it saw before. They check that an
 * equal frame is not motion, a changed corner block is, and a new frame size counts once. They
 * also check that setThreshold and reset change the result for the same frames.
 */
package motiondetect

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MotionDetectorTest {
    private fun frame(w: Int, h: Int) = IntArray(w * h) { 50 }

    @Test fun cameraFrameWithAChangedBlockIsMotionAndAnEqualFrameIsNot() {
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val detector = MotionDetector()
        val white = GrayscaleConverter.toGrayscale(bitmap)
        // White must convert to 255, the top of the grayscale range.
        assertEquals(255, white[0])
        assertFalse(detector.detect(white, 40, 40))
        assertFalse(detector.detect(white, 40, 40))
        // 40 divides evenly into 10 cells: the change in the last cell row must be read there.
        for (y in 36 until 40) for (x in 36 until 40) bitmap.setPixel(x, y, Color.BLACK)
        assertTrue(detector.detect(GrayscaleConverter.toGrayscale(bitmap), 40, 40))
    }

    @Test fun sizeChangeIsMotionOnceThenFramesOfTheNewSizeCompare() {
        val detector = MotionDetector()
        detector.detect(frame(20, 20), 20, 20)
        detector.detect(frame(20, 20), 20, 20)
        assertTrue(detector.detect(frame(40, 20), 40, 20))
        assertFalse(detector.detect(frame(40, 20), 40, 20))
    }

    @Test fun thresholdAndResetChangeWhatCounts() {
        val detector = MotionDetector()
        val low = IntArray(100) { 50 }
        val higher = IntArray(100) { 70 }
        detector.detect(low, 10, 10)
        detector.detect(low, 10, 10)
        // Every pixel moves by 20 (from 50 to 70), which stays under the default threshold. After
        // setThreshold(10), the same 20-level move back to 50 counts as motion, and reset must
        // undo that.
        assertFalse(detector.detect(higher, 10, 10))
        detector.setThreshold(10)
        assertTrue(detector.detect(low, 10, 10))
        detector.reset()
        assertFalse(detector.detect(higher, 10, 10))
    }
}
