package motiondetect

/**
 * Comparing algorithm. Supposed to be self-discarded.
 *
 */
class BlockComparator(frameA: FrameSample, frameB: FrameSample,
                      /**
                       * The number of blocks horizontally.
                       */
                      private var blockCols: Int,
                      /**
                       * The number of blocks vertically.
                       */
                      private var blockRows: Int,
                      /**
                       * Motion indicator threshold.
                       */
                      private val threshold: Int, levels: Int) {

    /**
     * Motion diff matrix. This is for Debugging.
     */
    private var diffMatrix: Array<IntArray>? = null
    private val frameA: FrameSample
    private val frameB: FrameSample
    /**
     * The dimension of the block. If can not be equally divided, the extra
     * pixels form an additional last column or row.
     */
    private var cellWidth: Int
    private var cellHeight: Int
    /**
     * Last column with different width than others.
     */
    private val remainderWidth: Int
    /**
     * Last row with different height than others.
     */
    private val remainderHeight: Int
    /**
     * Number of pixels to be skipped in order to get next row in cell.
     */
    private val stride: Int
    /**
     * Number of pixels to be skipped in order to get next cell in the row.
     */
    private val cellStep: Int
    /**
     * Level for differentiate tiny grids in one image.
     */
    private var levels = 0

    /**
     * @return true if a cell difference above the threshold was found
     */
    val changed: Boolean

    init {
        this.frameA = frameA
        this.frameB = frameB
        // Clamped so that each cell is at least one pixel wide or high.
        if (blockCols > frameA.width) {
            this.blockCols = frameA.width
        }
        if (blockRows > frameA.height) {
            this.blockRows = frameA.height
        }
        // Example: width 105 with 10 blocks gives cellWidth 10 and remainderWidth 5. blockCols
        // then becomes 11; stride is always the frame width, 105.
        cellWidth = frameA.width / this.blockCols
        if (cellWidth <= 0) cellWidth = 1
        cellHeight = frameA.height / this.blockRows
        if (cellHeight <= 0) cellHeight = 1

        // remainderWidth and remainderHeight are computed from the clamped counts, before an extra
        // column or row is added for them.
        remainderWidth = frameA.width - this.blockCols * cellWidth
        if (remainderWidth > 0) this.blockCols += 1
        remainderHeight = frameA.height - this.blockRows * cellHeight
        if (remainderHeight > 0) this.blockRows += 1
        stride = frameA.width
        cellStep = cellWidth

        this.levels = levels

        // The result is computed once, when the object is built. Each comparison needs a new
        // instance.
        changed = computeDiff(frameA, frameB)
    }

    /**
     * Average a cell pixel value from statrow, startcol.
     *
     * @param data   source pixels
     * @param col    column
     * @param row    row
     * @return average intensity of the cell.
     */
    private fun averageCell(data: IntArray, col: Int, row: Int): Int {
        val rows = if (row == blockRows - 1 && remainderHeight > 0) remainderHeight else cellHeight
        val cols = if (col == blockCols - 1 && remainderWidth > 0) remainderWidth else cellWidth
        // Index of the cell's top-left pixel in the row-major pixel array.
        val startIndex: Int = row * cellHeight * stride + col * cellStep
        var sum = 0
        for (r in 0 until rows) {
            val rowOffset = r * stride
            for (c in 0 until cols) {
                sum += data[startIndex + rowOffset + c]
            }
        }
        // Integer division, so the average is truncated.
        return sum / (cols * rows)
    }

    /**
     * Start the comparison between two frames.
     */
    private fun computeDiff(frameA: FrameSample, frameB: FrameSample): Boolean {
        // Frames of different dimensions count as motion before any cell is read.
        if (frameA.width != frameB.width || frameA.height != frameB.height) {
            return true
        }
        // Rebuilt on every call and only written here. Cells skipped after a break stay 0.
        diffMatrix = Array<IntArray>(blockRows) {
            IntArray(blockCols)
        }
        var motion = false
        for (r in 0 until blockRows) {
            for (c in 0 until blockCols) {
                val cellA = averageCell(frameA.pixels, c, r)
                val cellB = averageCell(frameB.pixels, c, r)
                val diff = Math.abs(cellA - cellB)
                diffMatrix!![r][c] = diff
                // Strictly greater: a difference equal to the threshold is not motion.
                if (diff > threshold) {
                    // skips the rest of this row only
                    motion = true
                    break
                }
            }
        }
        return motion
    }
}
