/*
 * Android UI and service helpers: they tie a dialog's lifetime to a Single, build a progress
 * dialog, show errors as toasts, open the SOS screen, and start or stop the background services.
 * The flags read from AppPreferences decide which services start or stop.
 */
package app.extensions

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import com.quavevio.toegle.R
import com.quavevio.toegle.service.Flic2Service
import com.quavevio.toegle.service.QuavevioBTService
import com.quavevio.toegle.service.ReportService
import com.quavevio.toegle.utils.Logger
import com.quavevio.toegle.webrtc.CameraActivity
import com.quavevio.toegle.webrtc.CameraConnectActivity
import preferences.AppPreferences
import io.reactivex.Single

// Shows the dialog while subscribed; cancelling the dialog disposes the subscription.
internal fun <T> Single<T>.showWhile(dialog: Dialog, onCancel: (() -> Unit)? = null): Single<T> =
    doOnSubscribe { disposable ->
        dialog.show()
        // The listener is installed at subscribe time. The guard keeps onCancel from firing once
        // the subscription is already disposed, and the dismiss in doFinally does not count as a
        // cancel.
        dialog.setOnCancelListener {
            if (!disposable.isDisposed) {
                disposable.dispose()
                onCancel?.invoke()
            }
        }
    }.doFinally { dialog.dismiss() }

internal fun Context.createProgressDialog(): AppCompatDialog {
    val dialog = AppCompatDialog(this, R.style.AppProgressDialogStyle)
    dialog.setContentView(R.layout.dialog_progress)
    // Touching outside will not close the dialog, but the back key still cancels it, and that
    // cancel is what showWhile listens for.
    dialog.setCanceledOnTouchOutside(false)
    return dialog
}

internal fun Context.isGpsEnabled(): Boolean {
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

/**
 * The toast text comes from toAppError, so HTTP errors show their parsed server message.
 */
internal fun Context.showError(throwable: Throwable) {
    Logger.error(throwable)
    Toast.makeText(this, throwable.toAppError().errorMessage, Toast.LENGTH_SHORT).show()
}

internal fun Context.showErrorMessage(throwable: Throwable, msg: String) {
    Logger.error(throwable)
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/**
 * With SOS disabled, only a toast is shown. When the camera screen is already running, a broadcast
 * is sent instead of starting the connect screen again.
 */
internal fun Context.openSosScreen() {
    if (AppPreferences.isSosEnabled()) {
        if (!CameraActivity.isRunning()) {
            val cameraActivityIntent = Intent(this, CameraConnectActivity::class.java)
            // Needed because the Context here may not be an Activity.
            cameraActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(cameraActivityIntent)
        } else {
            sendBroadcast(Intent("com.quavevio.toegle.sos.event_received"))
            Toast.makeText(this, resources.getText(R.string.toegle_service_active_title), Toast.LENGTH_SHORT).show()
        }
    } else {
        Toast.makeText(this, getString(R.string.main_my_protetor_name), Toast.LENGTH_SHORT).show()
    }
}

internal fun Context.startReportServices() {
    startReportService()
    if (AppPreferences.isBluetoothEnabled()) QuavevioBTService.start(this)
    if (AppPreferences.isFlic2Registered()) startForegroundService(Intent(this, Flic2Service::class.java))
}

internal fun Context.startReportService() {
    if (AppPreferences.isReportEnabled()) {
        ReportService.startService(this)
    }
}

/**
 * Services are stopped by sending them a stop action through startService rather than through
 * stopService.
 */
internal fun Context.stopReportServices() {
    stopReportService()
    if (AppPreferences.isBluetoothEnabled()) {
        Intent(this, QuavevioBTService::class.java).let {
            it.action = "stop_foreground_service"
            startService(it)
        }
    }
}

internal fun Context.stopReportService() {
    if (AppPreferences.isReportEnabled()) {
        Intent(this, ReportService::class.java).let {
            it.action = "stop_foreground_service"
            startService(it)
        }
    }
}
