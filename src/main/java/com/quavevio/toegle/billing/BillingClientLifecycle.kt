package com.quavevio.toegle.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.quavevio.toegle.utils.Logger

/**
 * The app's connection to Play Billing, shared through ToegleApplication. It is connected while a
 * screen that observes it lives, and holds what Play tells of the subscription.
 */
class BillingClientLifecycle(private val application: Application) : LifecycleObserver,
    PurchasesUpdatedListener, BillingClientStateListener {

    /** The purchases Play holds for the user, as of the last connection or purchase. */
    val purchaseRepository = MutableLiveData<List<Purchase>>()

    /** The subscription as Play offers it; a purchase needs it. */
    val skuDetails = MutableLiveData<SkuDetails>()

    private var billingClient: BillingClient? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        val client = billingClient ?: BillingClient.newBuilder(application).setListener(this)
            .enablePendingPurchases().build().also { billingClient = it }
        if (!client.isReady) client.startConnection(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        billingClient?.endConnection()
        billingClient = null
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val client = billingClient ?: return
        if (billingResult.responseCode != BillingResponseCode.OK) {
            Logger.info("Play Billing setup failed: ${billingResult.responseCode}")
            return
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(SUBSCRIPTION_SKU))
            .setType(BillingClient.SkuType.SUBS).build()
        client.querySkuDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingResponseCode.OK) list?.firstOrNull()?.let(skuDetails::postValue)
        }
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
            if (result.responseCode == BillingResponseCode.OK) purchaseRepository.postValue(purchases)
        }
    }

    override fun onBillingServiceDisconnected() {
        Logger.info("Play Billing disconnected")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            purchaseRepository.postValue(purchases)
        } else {
            Logger.info("No purchase: ${billingResult.responseCode}")
        }
    }

    /** Shows Play's purchase flow over the activity. */
    fun launchBillingFlow2(activity: Activity, params: BillingFlowParams) {
        val result = checkNotNull(billingClient) { "Play Billing is not connected" }.launchBillingFlow(activity, params)
        Logger.debug("Purchase flow: ${result.responseCode}")
    }

    companion object {
        /** The subscription the app sells. */
        const val SUBSCRIPTION_SKU = "toegle_subscription_yearly_01"
    }
}
