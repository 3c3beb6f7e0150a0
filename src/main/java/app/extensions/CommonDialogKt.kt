/*
 * Wraps a confirmation dialog in an RxJava Single so callers can await the user's choice. The
 * resource and string overloads all lead into showSelectionDialog, which builds the dialog and
 * subscribes on the main thread. bindDialog connects the dialog's callback to the emitter.
 * doFinally dismisses the dialog whether the Single succeeds, fails or is disposed. Only
 * cancelable dialogs report a cancel, and they report it as an OperationCanceledException error.
 */
package app.extensions

import android.app.Activity
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.core.os.OperationCanceledException
import com.quavevio.toegle.R
import ui.dialog.ConfirmDialog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

internal fun Activity.showResDialog(
    @StringRes headingRes: Int,
    @StringRes confirmRes: Int
): Single<Boolean> = showDialog(getString(headingRes), getString(confirmRes))

internal fun Activity.showResDialogWithNeutral(
    @StringRes headingRes: Int,
    @StringRes cancelRes: Int,
    @StringRes confirmRes: Int
): Single<Boolean> = showDialogWithMessage(getString(headingRes), getString(cancelRes), getString(confirmRes))

/**
 * Passing null as the cancel text makes the dialog fall back to the default cancel label.
 */
internal fun Activity.showDialog(heading: String?, confirmText: String?): Single<Boolean> {
    return showDialogWithMessage(heading, null, confirmText)
}

internal fun Activity.showDialogWithMessage(
    heading: String?,
    cancelText: String?,
    confirmText: String?
): Single<Boolean> {
    return showSelectionDialog(heading, cancelText, confirmText, false)
}

internal fun Activity.showSelectionDialog(
    heading: String?,
    cancelText: String?,
    confirmText: String?,
    cancelable: Boolean
): Single<Boolean> {
    // The dialog is created once per call, before any subscription, so every subscription to the
    // returned Single binds and shows that same instance.
    val dialog = ConfirmDialog(this)
    return Single.create<Boolean> {
        bindDialog(dialog, heading, confirmText, this, cancelText, cancelable, it)
    }
        .doFinally {
            dismissDialog(dialog)
        }.subscribeOn(AndroidSchedulers.mainThread())
}

private fun bindDialog(
    dialog: ConfirmDialog,
    heading: String?,
    confirmText: String?,
    activity: Activity,
    cancelText: String?,
    cancelable: Boolean,
    subscriber: SingleEmitter<Boolean>
) {
    with(dialog) {
        setCallback {
            subscriber.onSuccess(it)
        }
        setHeading(heading)
        // Null texts fall back to the shared confirm and cancel string resources.
        if (confirmText != null) setConfirmText(confirmText) else setConfirmText(
            activity.getString(R.string.confirm))
        if (cancelText != null) setCancelText(cancelText) else setCancelText(
            activity.getString(R.string.cancel))
        if (cancelable) {
            setCancelable(true)
            setOnCancelListener {
                notifyCancel(subscriber, it)
            }
        }
    }
    dialog.show()
}

private fun notifyCancel(
    subscriber: SingleEmitter<Boolean>,
    dialog: DialogInterface?
) {
    if (!subscriber.isDisposed) {
        subscriber.onError(OperationCanceledException())
    }
}

private fun dismissDialog(dialog: ConfirmDialog) {
    dialog.dismiss()
}
