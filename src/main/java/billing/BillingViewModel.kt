package billing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingFlowParams
import com.quavevio.toegle.ToegleApplication
import com.quavevio.toegle.utils.Logger

/** The subscription screen's purchase: what the screen is to launch through Play Billing. */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    /** The purchase flow that the screen launches. */
    val launchBillingFlowResult = MutableLiveData<BillingFlowParams>()

    /** The sku whose page in Play's subscription center the screen opens. */
    val openSubscriptionResult = MutableLiveData<String>()

    /** Buys the subscription, once Play has told what it offers. */
    fun startPurchase() {
        val skuDetails = getApplication<ToegleApplication>().billingLifecycle.skuDetails.value
        if (skuDetails == null) {
            Logger.info("The subscription is not offered yet")
            return
        }
        launchBillingFlowResult.value = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
    }
}
