/*
 * Drives the guidance screen under Robolectric and reaches it the way a user does. signIn clicks
 * the Google login button, answers the login screen with a successful result and returns the
 * controller of the GuidanceActivity that was started. One test moves the main looper's clock
 * forward and reads which of the three check images show the selected drawable. The other presses
 * each of the three buttons on a fresh screen and checks where that button leads. Both tests share
 * one main-looper shadow, so every timing assertion depends on idling that looper and not on real
 * time.
 */
package com.quavevio.toegle.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import app.openStarted
import com.quavevio.toegle.R
import com.quavevio.toegle.login.LoginActivity
import com.quavevio.toegle.main.ToegleMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuidanceActivityTest {
    /**
     * Idling this shadow runs posted callbacks, and idleFor moves its paused clock forward, which
     * keeps the animation delays deterministic.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Moves the looper clock forward by millis and runs everything that falls due in that span;
     * the steps add up, so after(2000) followed by after(500) reaches the 2.5 s mark.
     */
    private fun after(millis: Long) = looper.idleFor(Duration.ofMillis(millis))

    /** Signs in with Google on the login screen, which opens the guide. */
    private fun signIn(): ActivityController<GuidanceActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.google_login).performClick()
        // Answers the sign-in request the login screen launched with RESULT_OK plus id and idToken
        // extras; without this result the login screen never goes on to the guide.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("id", "1001").putExtra("idToken", "kim@example.com"))
        // Lets the login screen handle the result and start the next activity before openStarted
        // looks for it.
        looper.idle()
        return openStarted(GuidanceActivity::class.java)
    }

    @Test fun theChecksAnimateUntilTheScreenIsLeft() {
        val controller = signIn()
        val checks = listOf(R.id.guide_first_check, R.id.guide_second_check, R.id.guide_third_check)
            .map { controller.get().findViewById<ImageView>(it) }
        // Gives true for each check whose drawable was built from check_selected, so listOf(true,
        // false, false) means only the first check is lit.
        fun shown() = checks.map { shadowOf(it.drawable).createdFromResId == R.drawable.check_selected }

        // The times add up: the first check lights at 2 s, the second at 2.5 s, the third at 3.5
        // s, all clear at 4.5 s, and the cycle starts again with the first at 6.5 s.
        after(2000); assertEquals(listOf(true, false, false), shown())
        after(500); assertEquals(listOf(true, true, false), shown())
        after(1000); assertEquals(listOf(true, true, true), shown())
        after(1000); assertEquals(listOf(false, false, false), shown())
        after(2000); assertEquals(listOf(true, false, false), shown())
        // Leaving the screen stops the loop: nothing moves while it is away.
        controller.pause()
        // Five more seconds would cover a whole cycle if the loop still ran, so an unchanged state
        // shows that pausing stopped it.
        after(5000); assertEquals(listOf(true, false, false), shown())
        controller.destroy()
    }

    @Test fun backClosesWhileSkipAndConfirmOpenTheMainScreen() {
        // Each button gets its own sign-in and screen, because back finishes the activity and the
        // other two leave it.
        for (button in listOf(R.id.guidance_btn_back, R.id.guidance_btn_skip, R.id.confirm_guidance)) {
            val controller = signIn()
            val activity = controller.get()
            activity.findViewById<View>(button).performClick()
            looper.idle()
            // nextStartedActivity consumes the recorded start, so each pass reads only what its
            // own button launched.
            val next = shadowOf(activity).nextStartedActivity
            if (button == R.id.guidance_btn_back) {
                assertTrue(activity.isFinishing)
                assertNull(next)
            } else {
                assertEquals(ToegleMainActivity::class.java.name, next.component!!.className)
            }
            // Ends this screen's lifecycle so the next pass starts from a fresh login.
            controller.pause().stop().destroy()
        }
    }
}
