/*
 * Holds a copied grayscale frame as a row-major intensity array with its size, computes an integer
 * pixel mean once, and prints the frame as a text grid.
 */
package motiondetect

class FrameSample(data: IntArray, val width: Int, val height: Int) {
    /**
     * Pixel intensity, row by row.
     */
    val pixels: IntArray
    private var mean: Int

    init {
        pixels = data.clone()
        // pre-calculate frame mean
        mean = 0
        var i = 0
        for (h in 0 until height) {
            for (w in 0 until width) {
                mean += data[i]
                i++
            }
        }
        // Integer division truncates, so pixels 1 and 2 give 1; a zero width or height throws
        // ArithmeticException.
        mean /= height * width
    }

    /**
     * to string
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("h=$height w=$width\n")
        var i = 0
        for (h in 0 until height) {
            sb.append('|')
            for (w in 0 until width) {
                sb.append(pixels[i])
                sb.append('|')
                i++
            }
            sb.append("\n")
        }
        return sb.toString()
    }

}
