package app.ui

import ad.a_2
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    private val stopDisposables = a_2()
    private val destroyDisposables = a_2()

    /**
     * stopDisposables.e() runs from E0 and destroyDisposables.e() runs from N0, each after the
     * super call.
     */
    override fun E0() {
        super.E0()
        stopDisposables.e()
    }

    override fun N0() {
        super.N0()
        destroyDisposables.e()
    }

    protected fun getDestroyDisposables() = destroyDisposables

    protected fun getStopDisposables() = stopDisposables
}
