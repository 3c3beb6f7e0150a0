/*
 * A full-screen translucent confirmation dialog with an optional heading and up to two buttons.
 * Each button reports through the callback: true for confirm, false for cancel. Texts must be set
 * before the first show, because onCreate hides the title or any button whose text is null or
 * empty. Clicks on visible buttons are subscribed in onStart and cleared in onStop, so they are
 * handled only while the dialog is shown.
 */
package ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.databinding.CommonDialogBinding
import app.extensions.clicksThrottled
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class ConfirmDialog(context: Context) : Dialog (context, android.R.style.Theme_Translucent_NoTitleBar) {

    private val disposables = CompositeDisposable()

    /**
     * These texts are read only in onCreate, so changing them after the first show leaves the
     * views unchanged.
     */
    private var heading: String? = null
    private var confirmText: String? = null
    private var cancelText: String? = null
    private var callback: ((Boolean) -> Unit)? = null
    private lateinit var binding: CommonDialogBinding

    init {
        // Back and outside taps don't dismiss it unless a caller makes it cancelable before show.
        setCancelable(false)
    }

    private fun onConfirmClicked(unit: Unit) {
        // Dismissing before the callback means the dialog is already closing when the caller
        // reacts to the choice.
        dismiss()
        callback?.invoke(true)
    }

    private fun onCancelClicked(unit: Unit) {
        dismiss()
        callback?.invoke(false)
    }

    fun setCancelText(text: String?) {
        cancelText = text
    }

    fun setCallback(callback: ((Boolean) -> Unit)?) {
        this.callback = callback
    }

    fun setConfirmText(text: String?) {
        confirmText = text
    }

    fun setHeading(text: String?) {
        heading = text
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Lay the dialog out behind a transparent status bar
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // A transparent status bar color only takes effect with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, as done
            // above.
            statusBarColor = Color.TRANSPARENT
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding = CommonDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (heading.isNullOrEmpty()) {
            binding.titleView.visibility = View.GONE
        }
        else {
            binding.titleView.text = heading
        }
        if (confirmText.isNullOrEmpty()) {
            binding.confirmButton.visibility = View.GONE
        }
        else {
            binding.confirmButton.text = confirmText
        }
        if (cancelText.isNullOrEmpty()) {
            binding.cancelButton.visibility = View.GONE
        }
        else {
            binding.cancelButton.text = cancelText
        }
        // With both button texts null or empty, only a cancelable dialog can be closed.
    }

    /**
     * onCreate runs only on the first show, so the shown buttons' clicks are subscribed on every
     * show and released when the dialog stops.
     */
    override fun onStart() {
        super.onStart()
        if (binding.confirmButton.visibility == View.VISIBLE) {
            binding.confirmButton.clicksThrottled().subscribe(::onConfirmClicked).addTo(disposables)
        }
        if (binding.cancelButton.visibility == View.VISIBLE) {
            binding.cancelButton.clicksThrottled().subscribe(::onCancelClicked).addTo(disposables)
        }
    }

    override fun onStop() {
        super.onStop()
        // clear, unlike dispose, leaves the composite usable. This lets the next onStart add new
        // subscriptions when the dialog is shown again.
        disposables.clear()
    }

}
