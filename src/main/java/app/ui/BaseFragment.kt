package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    protected val stopDisposables = CompositeDisposable()
    protected val destroyDisposables = CompositeDisposable()
    /** Cleared on pause, so work started on resume ends with it. */
    protected val resumeDisposables = CompositeDisposable()
    /** Cleared when the view is destroyed. */
    protected val viewDisposables = CompositeDisposable()

    /**
     * stopDisposables.clear() runs from onStop and destroyDisposables.clear() runs from onDestroy,
     * each after the super call.
     */
    override fun onStop() {
        super.onStop()
        stopDisposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyDisposables.clear()
    }

    /** Subclasses give their view through createView, or override onCreateView itself. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        createView(inflater, container, savedInstanceState)

    open fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view, savedInstanceState)
    }

    open fun onViewReady(view: View, savedInstanceState: Bundle?) {}

    override fun onResume() {
        super.onResume()
        onResumeHome()
    }

    open fun onResumeHome() {}

    override fun onPause() {
        super.onPause()
        resumeDisposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDisposables.clear()
    }
}
