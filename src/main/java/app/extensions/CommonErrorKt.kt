package app.extensions

import android.content.Context

/**
 * The handling every screen shares for an error it can't recover from: it is logged and shown.
 */
internal fun Context.processCommonError(throwable: Throwable) = showError(throwable)
