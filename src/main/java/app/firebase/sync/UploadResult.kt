package app.firebase.sync

/**
 * Result of a Firebase Realtime Database write.
 */
enum class UploadResult(private val code: Int) {
    OK(0),
    /**
     * Every database error maps to this value, and the error detail is not kept.
     */
    UNKNOWN(-1);

    companion object
}
