/*
 * Checks the dialog helpers in app.extensions on a bare Activity: each returns a Single with the
 * button the user pressed, Back closes only a cancelable dialog, clicksThrottled drops a quick
 * second click, and the telephony helpers read operator, number and SIM state from the shadow
 * TelephonyManager.
 */
package app.extensions

import android.app.Activity
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import com.quavevio.toegle.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Subscribes, idles so the dialog shows, presses the chosen button, idles so the result
     * arrives, and returns what the Single emitted, or null if nothing came.
     */
    private fun answer(choice: Boolean, show: () -> io.reactivex.Single<Boolean>): Boolean? {
        var result: Boolean? = null
        show().subscribe { it -> result = it }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(if (choice) R.id.confirmButton else R.id.cancelButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        return result
    }

    @Test fun dialogsEmitTheChosenButton() {
        assertEquals(true, answer(true) { activity.showResDialog(R.string.app_name, R.string.confirm) })
        // Arguments go title, cancel text, confirm text, as the reads below show: "No" lands on
        // cancelButton.
        assertEquals(false, answer(false) { activity.showDialogWithMessage("Heading", "No", "Yes") })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Heading", dialog.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("No", dialog.findViewById<TextView>(R.id.cancelButton).text.toString())
    }

    @Test fun theSameDialogShownAgainStillAnswers() {
        val dialog = activity.showDialogWithMessage("Heading", "No", "Yes")
        // The same Single subscribed twice must show the dialog again and answer each subscription
        // on its own.
        assertEquals(true, answer(true) { dialog })
        assertEquals(false, answer(false) { dialog })
    }

    @Test fun onlyACancelableDialogIsClosedByBack() {
        var error: Throwable? = null
        // The fourth argument true makes the dialog cancelable; Back then ends the Single with
        // OperationCanceledException instead of a choice.
        activity.showSelectionDialog("Heading", null, null, true).subscribe({}, { error = it })
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(error is androidx.core.os.OperationCanceledException)

        activity.showDialog("Heading", null).subscribe({}, { error = null })
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().onBackPressed()
        // showDialog with these arguments ignores Back, so the dialog stays up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun throttledClicksDropASecondClickWithinTheWindow() {
        val view = TextView(activity)
        var clicks = 0
        view.clicksThrottled().subscribe { clicks++ }
        view.performClick()
        // No time passes between the two clicks on Robolectric's paused clock, so the second lands
        // inside the throttle window.
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, clicks)
    }

    @Test fun telephonyReadsOperatorNumberAndSim() {
        val telephony = activity.getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setNetworkOperatorName("Operator")
        shadowOf(telephony).setLine1Number("01012345678")
        // SIM_STATE_ABSENT must read as no SIM and SIM_STATE_READY as one present.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        assertEquals("Operator", telephony.getOperatorName())
        assertEquals("01012345678", telephony.getPhoneNumber())
        assertFalse(telephony.hasSim())
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY)
        assertTrue(telephony.hasSim())
    }
}
