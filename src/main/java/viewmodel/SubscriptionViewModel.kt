/*
 * Turns each card action into a value on a LiveData and does no billing itself. cancelSubscription
 * and viewSubscriptions set the same sku, so the screen opens the same subscription center page
 * for either.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavevio.toegle.billing.BillingClientLifecycle

/**
 * The subscription card's actions. As BillingViewModel does for BillingMainActivity, it hands each
 * one to the screen that shows the card through a LiveData that the screen observes.
 */
class SubscriptionViewModel : ViewModel() {

    /** The sku whose page in Play's subscription center is to open. */
    val openSubscriptionResult = MutableLiveData<String>()

    /** Asks the screen to show how the subscription moves to this device. */
    val transferDeviceResult = MutableLiveData<Unit>()

    /** Play cancels a subscription only in its subscription center, so its page opens there. */
    fun cancelSubscription() {
        // setValue works only on the main thread, and an observer that is inactive at that moment
        // sees only the latest value once it becomes active.
        openSubscriptionResult.value = BillingClientLifecycle.SUBSCRIPTION_SKU
    }

    fun viewSubscriptions() {
        openSubscriptionResult.value = BillingClientLifecycle.SUBSCRIPTION_SKU
    }

    fun showTransferDevice() {
        transferDeviceResult.value = Unit
    }
}
