package com.quavevio.toegle

import android.app.Application
import app.util.hasPurchase
import bitly.Bitly
import com.quavevio.toegle.billing.BillingClientLifecycle
import io.flic.flic2libandroid.Flic2Manager

/**
 * The app's Application, registered in the manifest. The code reaches it from anywhere under the
 * names app, instance and cradle.
 */
class ToegleApplication : Application() {

    /** Play Billing, shared by the screens that sell the subscription. */
    val billingLifecycle by lazy { BillingClientLifecycle(this) }

    /** Whether Play holds a purchase of the subscription for the user. */
    val isPremium
        get() = hasPurchase(billingLifecycle.purchaseRepository.value?.toMutableList(), BillingClientLifecycle.SUBSCRIPTION_SKU)

    override fun onCreate() {
        super.onCreate()
        app = this
        Bitly.initialize(this)
    }

    /** The Flic 2 library's manager, which keeps the paired buttons. */
    fun getFlic2Manager(): Flic2Manager = Flic2Manager.getInstance()

    companion object {
        lateinit var app: ToegleApplication
            private set
        val instance get() = app
        val cradle get() = app
    }
}
