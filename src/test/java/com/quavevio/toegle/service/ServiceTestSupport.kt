/*
 * Shared helpers for the service and UI tests: writing preference flags, checking and following
 * the SOS screen start, and draining the app's recorded service starts. Each reader pops from
 * Robolectric's queues, so a start seen by one helper is gone for the next.
 */
package com.quavevio.toegle.service

import android.content.Context
import android.content.Intent
import app.idleMain
import app.openStarted
import com.quavevio.toegle.webrtc.CameraConnectActivity
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sets the app's own preference flags, as the settings screens would. */
fun setFlags(vararg flags: Pair<String, Boolean>) {
    val editor = RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
    for ((key, value) in flags) editor.putBoolean(key, value)
    // commit writes before it returns, so a service created on the caller's next line reads the
    // flags.
    editor.commit()
}

/** The SOS screen was opened: the next activity started is CameraConnectActivity. */
fun assertSosScreenOpened() {
    val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    // If no activity was started, the comparison is against null and fails as an assertion, not as
    // an exception.
    assertEquals(CameraConnectActivity::class.java.name, started?.component?.className)
}

/** The SOS entry that was opened runs and, once Play tells the purchases, opens its screen: that screen's intent. */
fun enterSos(): Intent {
    openStarted(CameraConnectActivity::class.java)
    idleMain()
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/** Every service start recorded since the last call. */
fun startedServices(): List<Intent> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.toList()
