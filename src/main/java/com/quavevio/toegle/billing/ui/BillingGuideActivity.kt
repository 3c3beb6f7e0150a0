/*
 * Shows the purchase guide screen through a view binding, filling the precondition text with the
 * signed-in Firebase user's email and wiring throttled click streams for the confirm and cancel
 * buttons. On every resume it rereads ToegleApplication.cradle.isPremium and shows either the
 * purchased layout or the try-purchase layout, never both, so a premium change made while the
 * screen was paused shows when it returns. Cancel finishes the activity.
 */
package com.quavevio.toegle.billing.ui

import android.os.Bundle
import android.view.View
import app.databinding.BillingGuideBinding
import app.extensions.clicksThrottled
import app.ui.BaseActivity
import com.quavevio.toegle.R
import com.quavevio.toegle.ToegleApplication
import com.google.firebase.auth.FirebaseAuth

/**
 * This activity is used to explain to the user how to buy or subscribe.
 *
 */
class BillingGuideActivity : BaseActivity() {
    private lateinit var binding: BillingGuideBinding

    private var userEmail: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BillingGuideBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        val user = FirebaseAuth.getInstance().currentUser
        // userEmail stays null when nobody is signed in or the account has no email, and that null
        // is still passed to the string format.
        userEmail = user?.email

        binding.subscriptionConditionText.text = getString(R.string.subscription_precondition_text, userEmail)

        binding.confirmFreeTrial.clicksThrottled().subscribe(::onConfirmClicked)
        binding.cancelFreeTrial.clicksThrottled().subscribe(::onCancelClicked)
    }

    override fun onResume() {
        super.onResume()

        updateSubscriptionViews()
    }

    /**
     * Reads binding, so it must not run before onCreate has inflated it.
     */
    fun updateSubscriptionViews() {
         if(ToegleApplication.cradle.isPremium){
            binding.toelgePurchasedLayout.visibility = View.VISIBLE
            binding.toelgeTryPurchaseLayout.visibility = View.GONE

        } else{
            binding.toelgePurchasedLayout.visibility = View.GONE
            binding.toelgeTryPurchaseLayout.visibility = View.VISIBLE

        }
    }

    private fun onConfirmClicked(event: Any) {
        // Confirming does nothing
    }


    private fun onCancelClicked(event: Any) {
        finish()
    }
}
