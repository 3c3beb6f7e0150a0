package app.extensions

/** An error to show the user: the server's message, with the HTTP status when there was one. */
class AppError(val errorMessage: String?) : Exception(errorMessage) {
    var statusCode: Int? = null
}
