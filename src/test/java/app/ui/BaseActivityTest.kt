/*
 * Checks BaseActivity's progress dialog through a subclass that adds nothing. showProgress must
 * show the dialog with its loading frame animating, and stopping the activity must dismiss it.
 */
package app.ui

import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.view.View
import com.quavevio.toegle.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    class Screen : BaseActivity()

    @Test fun progressAnimatesUntilTheScreenStops() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        controller.get().showProgress()
        /**
         * Runs the work queued by showProgress so the dialog is shown and its animation started
         * before the checks.
         */
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue((dialog.findViewById<View>(R.id.iv_frame_loading).background as AnimationDrawable).isRunning)
        /**
         * Only pause and stop are driven, so dismissing the dialog must happen by then, not at
         * destroy.
         */
        controller.pause().stop()
        assertFalse(dialog.isShowing)
    }
}
