/*
 * Shows a guide screen whose three check marks light up one after another in an endless loop, and
 * leads on to the main screen. A Handler drives the loop: each message runs one step through a
 * companion dispatcher, and that step sets an image and posts the next message with a delay, so
 * while the loop runs one step is pending at a time. onResume starts the loop. onPause and the
 * skip and confirm buttons clear the pending step, and back finishes the screen.
 */
package com.quavevio.toegle.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Window
import android.view.WindowManager
import com.quavevio.toegle.R
import com.quavevio.toegle.main.ToegleMainActivity
import app.databinding.GuidanceActivityBinding
import app.extensions.clicksThrottled
import app.ui.BaseActivity

/**
 * A screen that guides how toegle works.
 */
class GuidanceActivity : BaseActivity() {

    /**
     * Set in onCreate. Every loop step reads it, and steps are only posted from onResume or later,
     * so it is already bound when they run.
     */
    private lateinit var binding: GuidanceActivityBinding

    // Messages 0..2 select the check marks one after another, 3 resets them and restarts the cycle.
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> dispatchFirstCheck(this@GuidanceActivity)
                1 -> dispatchSecondCheck(this@GuidanceActivity)
                2 -> dispatchThirdCheck(this@GuidanceActivity)
                3 -> dispatchResetChecks(this@GuidanceActivity)
            }
        }
    }

    /**
     * This is the last step of a cycle and it leads back to the first mark after 2000 ms. One full
     * cycle takes 2000 + 500 + 1000 + 1000 = 4500 ms.
     */
    private fun resetChecks() {
        binding.guideFirstCheck.setImageResource(R.drawable.base_check)
        binding.guideSecondCheck.setImageResource(R.drawable.base_check)
        binding.guideThirdCheck.setImageResource(R.drawable.base_check)

        handler.sendEmptyMessageDelayed(0, 2000)
    }

    private fun selectFirstCheck() {
        binding.guideFirstCheck.setImageResource(R.drawable.check_selected)

        handler.sendEmptyMessageDelayed(1, 500)
    }

    private fun selectSecondCheck() {
        binding.guideSecondCheck.setImageResource(R.drawable.check_selected)

        handler.sendEmptyMessageDelayed(2, 1000)
    }

    private fun selectThirdCheck() {
        binding.guideThirdCheck.setImageResource(R.drawable.check_selected)

        handler.sendEmptyMessageDelayed(3, 1000)
    }

    /**
     * Together the two flags clear the existing task before the main screen starts, so the main
     * screen becomes the root of its task.
     */
    private fun launchMainActivity() {
        val intent = Intent(this, ToegleMainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NEW_TASK

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This has to come before setContentView, because the framework rejects window feature
        // requests after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        binding = GuidanceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //UI handling
        binding.guidanceBtnBack.clicksThrottled().subscribe {
            closeActivity(this@GuidanceActivity, it)
        }
        binding.guidanceBtnSkip.clicksThrottled().subscribe {
            skipGuidance(this@GuidanceActivity, it)
        }
        binding.confirmGuidance.clicksThrottled().subscribe {
            confirmGuidance(this@GuidanceActivity, it)
        }
    }

    override fun onResume() {
        super.onResume()

        // Restarts at the first-mark step after onPause cleared the queue. Marks that were
        // selected before the pause keep their images until the next reset step.
        handler.sendEmptyMessageDelayed(0, 2000)
    }

    override fun onPause() {
        super.onPause()

        // Leaving the screen stops the loop, so resumes don't pile up loops and none outlives it.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Only finishes the screen; the onPause that follows stops the loop.
         */
        private fun closeActivity(activity: GuidanceActivity, v: Any) {
            activity.finish()
        }

        private fun skipGuidance(activity: GuidanceActivity, v: Any) {
            // Drops the pending step so that no delayed message runs while the main screen starts.
            activity.handler.removeCallbacksAndMessages(null)

            activity.launchMainActivity()
        }

        private fun confirmGuidance(activity: GuidanceActivity, v: Any) {
            activity.handler.removeCallbacksAndMessages(null)

            activity.launchMainActivity()
        }
        internal fun dispatchFirstCheck(activity: GuidanceActivity) {
            activity.selectFirstCheck()
        }

        internal fun dispatchSecondCheck(activity: GuidanceActivity) {
            activity.selectSecondCheck()
        }

        internal fun dispatchThirdCheck(activity: GuidanceActivity) {
            activity.selectThirdCheck()
        }

        internal fun dispatchResetChecks(activity: GuidanceActivity) {
            activity.resetChecks()
        }
    }
}
