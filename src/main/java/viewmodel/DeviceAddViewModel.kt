/*
 * Runs every database access on the shared serial executor and publishes the whole subscription
 * table through statuses, which the two derived LiveData values filter. A registration inserts a
 * row and then reads the table back, so observers get the new list in one update. upgradeToPremium
 * touches no data; it only signals the screen.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.util.AppExecutors
import app.util.isAlreadyOwned
import app.util.isInGracePeriod
import com.quavevio.toegle.billing.data.SubscriptionStatus
import com.quavevio.toegle.billing.data.disk.db.AppDatabase

/**
 * The user's subscription statuses, kept in AppDatabase: the purchases registered on the billing
 * screen, and what the subscription card shows of them.
 */
class DeviceAddViewModel(application: Application) : AndroidViewModel(application) {

    private val subscriptionDao = AppDatabase.getDatabase(application).getSubscriptionDao()

    /** The kept statuses, as last read; the subscription card shows its parts from them. */
    val statuses = MutableLiveData<List<SubscriptionStatus>>()

    /** Whether a subscription is in its grace period after a failed renewal. */
    val graceLiveData: LiveData<Boolean> = Transformations.map(statuses) { list -> list.any(::isInGracePeriod) }

    /** The skus that the Play account owns under another user, which can move to this one. */
    val transferLiveData: LiveData<List<String>> =
        Transformations.map(statuses) { list -> list.filter(::isAlreadyOwned).map { it.sku } }

    /** Asks the screen that shows the subscription card to offer the purchase. */
    val upgradeToPremiumResult = MutableLiveData<Unit>()

    /** Reads the kept statuses again. */
    fun refreshSubscriptions() {
        // postValue because this runs off the main thread; if several posts land before the main
        // thread runs, observers get only the last.
        executors.serialExecutor.execute { statuses.postValue(subscriptionDao.getAll()) }
    }

    /** Keeps a purchase that Play reports as an active, renewing subscription of its sku. */
    fun registerSubscription(sku: String, purchaseToken: String) {
        // Built here with entitlement active and renewal on; its other fields keep
        // SubscriptionStatus's defaults.
        val status = SubscriptionStatus().apply {
            this.sku = sku
            this.purchaseToken = purchaseToken
            isEntitlementActive = true
            willRenew = true
        }
        executors.serialExecutor.execute {
            subscriptionDao.insert(status)
            statuses.postValue(subscriptionDao.getAll())
        }
    }

    fun upgradeToPremium() {
        // setValue, so this must be called on the main thread; Unit carries no data, only the
        // event itself.
        upgradeToPremiumResult.value = Unit
    }

    /**
     * In the companion, so every DeviceAddViewModel instance shares one AppExecutors.
     */
    companion object {
        /** One thread for the database, so a registration is read back after it is written. */
        private val executors = AppExecutors()
    }
}
