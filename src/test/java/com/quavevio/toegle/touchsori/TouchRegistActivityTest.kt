/*
 * Walks the touch-button registration screen, reached from the Home tab. The first test checks
 * that a listed serial is normalised and saved. It then follows the battery and overlay permission
 * dialogs through to the start of the report and power-button services. The second test checks the
 * refusal messages for empty and malformed serials, and that cancel and back both close the
 * screen. Each test starts with fresh library state and a serial server that is stopped
 * afterwards; where the screen needs the library's listening service, the test binds it by hand.
 */
package com.quavevio.toegle.touchsori

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.idleMain
import app.openMainScreen
import app.openStarted
import app.signInAsTheLoginScreenDoes
import com.google.firebase.firestore.FirebaseFirestore
import com.quavevio.toegle.R
import com.quavevio.toegle.service.PowerButtonService
import com.quavevio.toegle.service.ReportService
import com.quavevio.toegle.service.startedServices
import kr.co.alravel.touchsorilibrary.classes.TouchSori
import kr.co.alravel.touchsorilibrary.service.TouchSoriService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import preferences.AppPreferences
import kr.co.alravel.touchsorilibrary.freshTouchSori
import standin.SerialServer

@RunWith(RobolectricTestRunner::class)
class TouchRegistActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: SerialServer

    @Before fun setUp() {
        server = freshTouchSori()
    }

    @After fun tearDown() = server.stop()

    /** The Home tab's device row, while no button is registered, opens the registration. */
    private fun open(): TouchRegistActivity {
        // Signs in first, then clicks the first child of the Home tab's device layout; requireView
        // fails if the tab's view has not been created.
        signInAsTheLoginScreenDoes()
        openMainScreen().select(R.id.action_base).requireView()
            .findViewById<LinearLayout>(R.id.toegle_home_device_layout).getChildAt(0).performClick()
        // The registration activity is built from its recorded start intent and returned.
        return openStarted(TouchRegistActivity::class.java).get()
    }

    /** Answers the latest confirm dialog with its confirm button. */
    private fun confirmDialog() {
        // Idling first lets the dialog queued by the last action show; idling after runs what the
        // confirm click set off.
        idleMain()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirmButton).performClick()
        idleMain()
    }

    @Test fun confirmedSerialIsSavedCheckedAndStartsTheReportService() {
        // This is the serial list the screen checks against, with this serial marked true.
        FirebaseFirestore.getInstance().collection("touchsori_serial").document("gov_serial").set(mapOf("A12345B67" to true))
        // The system's part: binding the library's listening service.
        val listening = Robolectric.buildService(TouchSoriService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TouchSoriService::class.java), listening.onBind(Intent()))
        val activity = open()
        // Spaces and lowercase are entered on purpose: the saved serial is trimmed and
        // upper-cased, so " a12345b67 " becomes "A12345B67".
        activity.findViewById<EditText>(R.id.serial_text).setText(" a12345b67 ")
        activity.findViewById<View>(R.id.confirm_touch_regist).performClick()
        idleMain()
        // The serial ends up both in the library singleton and in app preferences, and the
        // registered flag is set.
        assertEquals("A12345B67", TouchSori.getInstance().serialNumber)
        assertEquals("A12345B67", AppPreferences.getSerialNumber())
        assertTrue(AppPreferences.isTouchRegistered())

        // Battery optimization: confirming asks the system for the exemption.
        confirmDialog()
        val battery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.action)
        // Answering the battery request with RESULT_OK lets the screen go on to the overlay
        // dialog.
        shadowOf(activity).receiveResult(battery.intent, Activity.RESULT_OK, null)
        // Overlays: permitting opens the overlay setting; once granted, the report service starts.
        confirmDialog()
        val overlay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.action)
        // The overlay permission is granted before the result arrives, so the screen finds it
        // granted on return.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null)
        // The starts are read once, because startedServices drains the queue, and both services
        // are then looked up in that one list.
        val services = startedServices()
        assertTrue(services.any { it.component?.className == ReportService::class.java.name })
        assertTrue(activity.isFinishing)
        // The power button's overlay, now allowed, goes up.
        val power = services.single { it.component?.className == PowerButtonService::class.java.name }
        // The power-button service is built from its recorded start intent.
        val service = Robolectric.buildService(PowerButtonService::class.java, power).create().get()
        val windows = (shadowOf(service.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views
        // Exactly one of its windows must be an application overlay.
        assertEquals(1, windows.count { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY })
    }

    @Test fun emptyOrMalformedSerialIsRefusedAndCancelOrBackCloses() {
        val activity = open()
        val serial = activity.findViewById<EditText>(R.id.serial_text)
        // Confirming an empty field gives the plain not-valid toast, without the "Error : " prefix
        // that the Done key's path adds.
        activity.findViewById<View>(R.id.confirm_touch_regist).performClick()
        assertEquals(activity.getString(R.string.touch_serial_not_valid), ShadowToast.getTextOfLatestToast())
        // A serial with a dash in it gets the length message.
        serial.setText("A1234-5B6")
        serial.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("Error : " + activity.getString(R.string.touch_serial_length_not_valid), ShadowToast.getTextOfLatestToast())
        // A serial that starts with a digit gets the not-valid message.
        serial.setText("112345B67")
        serial.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("Error : " + activity.getString(R.string.touch_serial_not_valid), ShadowToast.getTextOfLatestToast())
        // None of the refused serials reach the library or the preferences.
        assertNull(TouchSori.getInstance().serialNumber)
        assertNull(AppPreferences.getSerialNumber())

        activity.findViewById<View>(R.id.cancel_touch_regist).performClick()
        assertTrue(activity.isFinishing)
        // A second registration screen is opened to test the back button on its own, since the
        // first one is already finishing.
        val other = open()
        other.findViewById<View>(R.id.guidance_btn_back).performClick()
        assertTrue(other.isFinishing)
    }
}
