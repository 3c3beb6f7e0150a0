/*
 * Runs the subscription purchase screen: it hosts BillingFragment, gets three activity-scoped view
 * models and attaches the application's shared BillingClientLifecycle to this activity's
 * lifecycle. Purchase updates and purchase-query results each become one registerSubscription call
 * per purchase, billing-flow params go to the billing client to start a purchase, and a SKU opens
 * Play's subscription page. The purchased and try-purchase layouts follow
 * ToegleApplication.cradle.isPremium, rechecked on resume and after each purchase update.
 */
package com.quavevio.toegle.billing.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import app.databinding.ActivityBillingMainBinding
import app.extensions.clicksThrottled
import billing.AuthenticationViewModel
import billing.BillingFragment
import billing.BillingViewModel
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.quavevio.toegle.R
import com.quavevio.toegle.ToegleApplication
import com.quavevio.toegle.billing.BillingClientLifecycle
import com.quavevio.toegle.utils.Logger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import viewmodel.DeviceAddViewModel

/**
 * This activity is used to start the subscription billing flow.
 *
 */
class BillingMainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBillingMainBinding

    private lateinit var authenticationViewModel: AuthenticationViewModel
    private lateinit var billingViewModel: BillingViewModel
    private lateinit var subscriptionViewModel: DeviceAddViewModel
    private lateinit var billingClientLifecycle: BillingClientLifecycle

    private var userEmail: String? = null

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBillingMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)


        val user = FirebaseAuth.getInstance().currentUser
        userEmail = user?.email


        // replace swaps out whatever fragment sits in the container, so on recreation the restored
        // BillingFragment is replaced by a fresh one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, BillingFragment())
           .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()

        // ViewModelProviders.of(this) scopes these view models to the activity, so they survive
        // configuration changes while the observers below are registered again.
        authenticationViewModel = ViewModelProviders.of(this).get(AuthenticationViewModel::class.java)

        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel::class.java)

        subscriptionViewModel = ViewModelProviders.of(this).get(DeviceAddViewModel::class.java)

        billingClientLifecycle = (application as ToegleApplication).billingLifecycle
        // As an observer, the shared BillingClientLifecycle reacts to this activity's lifecycle
        // events; purchase updates observed with this activity as owner arrive only while it is
        // started.
        lifecycle.addObserver(billingClientLifecycle)
        billingClientLifecycle.purchaseRepository.observe(this,::onPurchasesUpdated)

        //observing view model live data
        billingViewModel.launchBillingFlowResult.observe(this,::onBillingClientChanged)
        billingViewModel.openSubscriptionResult.observe(this,::openSubscriptionsInPlayStore)

        //registered user
        authenticationViewModel.signInResult.observe(this,::onUserChanged)
        authenticationViewModel.queryPurchasesResult.observe(this,::onSubscriptionsRefreshed)

        // Subscribed once here: the try-purchase layout that holds it shows only to unpaid users.
        binding.freePriceLayout.clicksThrottled().subscribe(::onStartPurchase).addTo(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the click subscription added in onCreate.
        disposables.dispose()
    }

    private fun onUserChanged(currentUser: FirebaseUser){

        invalidateOptionsMenu()

        Logger.debug("CURRENT user: ${currentUser.displayName} ${currentUser.email}")
    }

    private fun onPurchasesUpdated(purchases: List<Purchase>) {
        registerPurchases(purchases)
        // Play answers after the screen has resumed: the layouts follow its answer.
        updateSubscriptionViews()
    }

    /**
     * Passes the parameters to the billing client with this activity as the screen the Play
     * purchase flow launches from.
     */
    private fun onBillingClientChanged(billingClient: BillingFlowParams) {
        billingClientLifecycle.launchBillingFlow2(this, billingClient)
    }

    private fun openSubscriptionsInPlayStore(sku: String) {
        Logger.info("Viewing subscriptions on the Google Play Store")
        // For sku monthly the URL ends in ?sku=monthly&package= followed by this app's package
        // name, opening Play's subscription management page for that item.
        val url = String.format(
            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
            sku, packageName
        )
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * The Void payload only signals that the purchase query finished: subscriptions are refreshed,
     * then the purchases the repository last held are registered again, with nothing registered if
     * it has not emitted yet.
     */
    private fun onSubscriptionsRefreshed(data: Void?) {


        subscriptionViewModel.refreshSubscriptions()

        val purchases = billingClientLifecycle.purchaseRepository.value

        purchases?.let {
                    registerPurchases(it)
        }
    }

    private fun registerPurchases(purchases2: List<Purchase>) {

        for (purchase in purchases2) {
            // Each purchase must list at least one SKU; only the first is sent to the view model
            // along with the token.
            val sku = purchase.skus[0]
            val purchaseToken = purchase.purchaseToken
            Logger.debug("Register purchase with sku: $sku, token: $purchaseToken")

            subscriptionViewModel.registerSubscription(sku, purchaseToken)
        }
    }

    private fun updateSubscriptionViews()
    {
        binding.subscriptConditionText.text = getString(R.string.subscription_precondition_text, userEmail)

        // Premium hides the try-purchase layout and the condition title and text; otherwise all
        // three show and the purchased layout hides.
        if(ToegleApplication.cradle.isPremium){
            binding.toelgePurchasedLayout.visibility = View.VISIBLE
            binding.toelgeTryPurchaseLayout.visibility = View.GONE
            binding.subscriptConditionTitle.visibility = View.GONE
            binding.subscriptConditionText.visibility = View.GONE

        } else{
            binding.toelgePurchasedLayout.visibility = View.GONE
            binding.toelgeTryPurchaseLayout.visibility = View.VISIBLE
            binding.subscriptConditionTitle.visibility = View.VISIBLE
            binding.subscriptConditionText.visibility = View.VISIBLE
        }
    }

    private fun onStartPurchase(event: Any) {
        billingViewModel.startPurchase()
    }

    override fun onResume() {
        super.onResume()

        updateSubscriptionViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Keep the system bars hidden when the window regains focus
        if (hasFocus) {
            // The LAYOUT flags keep content laid out as if the bars were gone, so it does not
            // shift when they appear; IMMERSIVE_STICKY lets a swipe show the bars briefly before
            // they hide again.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * The View parameter fits the signature of a layout onClick handler; the caller receives
     * RESULT_OK and this screen closes.
     */
    fun startService(@Suppress("UNUSED_PARAMETER") view: View) {

        setResult(RESULT_OK)
        finish()
    }

}
