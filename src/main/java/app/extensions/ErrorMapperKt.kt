/*
 * Maps any Throwable to an AppError. HTTP errors are parsed from their JSON body, AppErrors pass
 * through, and anything else gets the generic network message.
 */
package app.extensions

import com.quavevio.toegle.R
import com.quavevio.toegle.ToegleApplication
import com.google.gson.Gson
import retrofit2.HttpException

internal fun Throwable.toAppError(): AppError {
    val networkErrorText = lazy { ToegleApplication.instance.getString(R.string.common_network_error) }
    val error: AppError? = when (this) {
        is HttpException -> tryParseAppError(networkErrorText)?.apply {
            statusCode = this@toAppError.response()?.code()
        }
        is AppError -> this
        else -> null
    }
    return error ?: AppError(getNetworkErrorText(networkErrorText))
}

/**
 * A missing body yields null, so toAppError builds a generic error with no status code; a parse
 * failure yields a generic error that still receives the status code.
 */
private fun HttpException.tryParseAppError(networkErrorText: Lazy<String>): AppError? {
    try {
        return response()?.errorBody()?.string()?.let {
            return Gson().fromJson(it, AppError::class.java)
        }
    } catch (e: Exception) {
        // falls back to the generic network error below
    }
    return AppError(getNetworkErrorText(networkErrorText))
}

private fun getNetworkErrorText(networkErrorText: Lazy<String>): String {
    return networkErrorText.value
}
