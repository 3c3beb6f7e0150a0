/*
 * Base activity that keeps the window in immersive full-screen mode by reapplying the flags on
 * every resume and on each touch that reaches onTouchEvent. It holds three disposable containers
 * that are emptied on pause, on stop and on destroy. It also shows one reusable progress dialog
 * that plays a frame animation and is dismissed on stop.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.quavevio.toegle.R
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created on the first showProgress call and kept for reuse afterwards.
     */
    private var progressDialog: AppCompatDialog? = null

    protected val destroyDisposables = CompositeDisposable()
    private val stopDisposables = CompositeDisposable()
    protected val pauseDisposables = CompositeDisposable()

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSystemUi()
        return super.onTouchEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // clear disposes the current subscriptions but leaves the container usable, so
        // subscriptions can be added again on the next resume.
        pauseDisposables.clear()
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    override fun onStop() {
        super.onStop()
        stopDisposables.clear()
        // Dismissing on stop keeps the dialog from staying on screen while the activity is not
        // visible.
        dismissProgress() //프로그레스 다이얼로그 해제
    }

    override fun onDestroy() {
        super.onDestroy()
        // pauseDisposables and stopDisposables are disposed here too, on top of the clear() calls they
        // get on each pause and stop.
        pauseDisposables.dispose()
        stopDisposables.dispose()
        // dispose, unlike clear, makes each container dispose anything added to it later at once.
        destroyDisposables.dispose()
    }

    private fun hideSystemUi() {
        // The new flags are OR-ed into the existing ones, so flags set elsewhere are kept.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    //hook
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        onPostCreateHook()
    }

    private fun onPostCreateHook() {

    }

    private fun startFrameAnimation(frameAnimation: AnimationDrawable) {
        frameAnimation.start()
    }

    fun showProgress() {
        if(progressDialog == null) {
            progressDialog =
                    AppCompatDialog(this).apply {
                        setCancelable(true)
                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        setContentView(R.layout.progress_loading)
                    }
        }

        progressDialog?.show()

        val frameView = progressDialog?.findViewById<View>(R.id.iv_frame_loading)
        val animationDrawable = frameView?.background as AnimationDrawable

        // Posting queues the start on the view's message queue, so the animation begins after
        // showProgress returns rather than inside it.
        frameView.post { startFrameAnimation(animationDrawable) }
    }

    fun dismissProgress() {
        progressDialog?.let {
            // Only hides the dialog; the instance is kept so the next showProgress reuses it.
            if(it.isShowing) progressDialog?.dismiss()
        }
    }
}
