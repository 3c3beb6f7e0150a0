package motiondetect

/**
 * Simple algorithm to detect motion between two consecutive frames. The
 * algorithm divides up a frame to cells and compare each cell to the
 * corresponding cell from the preceding frame. If there is a significant change
 * in one cell, the algorithm returns true.
 *
 *
 * This algorithm shall expect well calibrated gray scale images.
 */
class MotionDetector {
    /**
     * Previous frame.
     */
    private var previousData: IntArray? = null
    private var width = 0
    private var height = 0
    private var lastFrame: FrameSample? = null

    /**
     * This is the threshold for motion detection. Tweak it according to
     * environment.
     */
    private var threshold = 20
    /**
     * Level for differentiate tiny grids in one image.
     */
    private val levels = 2

    /**
     * number of blocks in horizontal direction.
     */
    private val blocksPerRow = 10
    /**
     * number of blocks in vertical direction.
     */
    private val blocksPerColumn = 10

    /**
     * Detect motion between the stored previous frame and the provided data. A
     * return value of true indicates a motion is detected.
     *
     * @param current  current frame,aka n frame, represented by 0 to 255
     * grayscale.
     * @param width    image width
     * @param height   image height
     * @return true in case there is a motion, otherwise false.
     */
    private fun detectChange(current: IntArray?, width: Int, height: Int): Boolean {
        if (current == null) {
            return false
        }
        // detect always stores previousData before calling here, so this early return is reached
        // only when this method is called some other way.
        val previousData = previousData ?: return false
        // A frame of different size or shape than the stored one counts as motion, without
        // comparing any pixels. Equal array sizes can still differ in shape, such as 100x200
        // against 200x100, so each dimension is checked too. The new frame becomes lastFrame.
        if (current.size != previousData.size || this.width != width || this.height != height) {
            lastFrame = FrameSample(current, width, height)
            return true
        }
        // The first comparison after construction or reset only seeds lastFrame and reports no
        // motion.
        if (lastFrame == null) {
            lastFrame = FrameSample(previousData, this.width, this.height)
            return false
        }
        // The current frame is compared with lastFrame, not previousData, and then becomes
        // lastFrame for the next call.
        val thisFrame = FrameSample(current, width, height)
        val result = BlockComparator(
            thisFrame, lastFrame!!, blocksPerRow,
            blocksPerColumn, threshold, levels
        ).changed
        lastFrame = thisFrame
        return result
    }

    /**
     * Clears the stored frames, e.g. to restart the comparison from scratch.
     */
    fun reset() {
        previousData = null
        width = 0
        height = 0
        lastFrame = null
    }

    /**
     * Detect motion by comparing between n frame and n-1 frame. Before any
     * comparison happens, caller MUST invoke this method at least ONCE otherwise
     * detection result returned would be false.
     *
     * @param current  Gray scale pixel data.
     * @param width    image width
     * @param height   image height
     * @return true if a significant change is discovered.
     */
    fun detect(current: IntArray, width: Int, height: Int): Boolean {
        // Copied so that later writes to the caller's array do not change the stored frame.
        val copy = current.clone()
        // On the first call the frame is stored as its own predecessor, so the checks in
        // detectChange pass.
        if (previousData == null) {
            previousData = copy
            this.width = width
            this.height = height
        }
        val result = detectChange(current, width, height)
        // Stored after the comparison, so the next call compares against this frame.
        previousData = copy
        this.width = width
        this.height = height
        return result
    }

    /**
     * Takes effect from the next comparison. A cell counts as changed only when its average
     * differs by more than this value.
     */
    fun setThreshold(threshold: Int) {
        this.threshold = threshold
    }
}
