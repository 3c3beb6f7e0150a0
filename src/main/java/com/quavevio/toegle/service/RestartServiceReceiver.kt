/*
 * Starts services again on two broadcasts: the restart action armed by ReportService's alarm, and
 * boot completion. The alarm path calls startReportServices, while the boot path starts
 * ReportService only when TouchSori is enabled. Both paths start CameraService when capture or
 * recording is enabled. Other actions do nothing.
 */
package com.quavevio.toegle.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.extensions.startReportServices
import com.quavevio.toegle.utils.Logger
import preferences.AppPreferences

class RestartServiceReceiver : BroadcastReceiver() {

    companion object {

    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.d("RestartServiceReceiver called")
        // This string must match the action set in ReportService.scheduleRestartAlarm, or the
        // alarm broadcast falls through unhandled.
        if (intent.action == "toegle.intent.action.RESTART_SERVICE") {
            Logger.d("Service dead, but resurrection")
            context.startReportServices()
            if (AppPreferences.isCameraCaptureEnabled() || AppPreferences.isCameraRecordingEnabled()) {
                CameraService.startService(context)
            }
        } else if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            Logger.d("ACTION_BOOT_COMPLETED")
            if (AppPreferences.isTouchSoriEnabled()) {
                ReportService.startService(context)
            }
            if (AppPreferences.isCameraCaptureEnabled() || AppPreferences.isCameraRecordingEnabled()) {
                CameraService.startService(context)
            }
        }
    }
}
