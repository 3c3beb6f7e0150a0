/*
 * Helpers that look up a purchase or subscription status by SKU and classify a status. Each lookup
 * scans the list in order and returns the first match, or null when the list is null or nothing
 * matches. The has functions just test that lookup result against null. Each status check returns
 * false for a null status, and every check except isAlreadyOwned also requires subAlreadyOwned to
 * be false.
 */
@file:JvmName("SubscriptionUtils")

package app.util

import com.android.billingclient.api.Purchase
import com.quavevio.toegle.billing.data.SubscriptionStatus

fun hasPurchase(purchases: MutableList<Purchase>?, sku: String): Boolean {
    return findPurchase(purchases, sku) != null
}

fun findPurchase(purchases: MutableList<Purchase>?, sku: String): Purchase? {
    purchases?.let {
        for(purchase in it) {
            // Only the first element of skus is compared with sku.
            if(purchase.skus[0] == sku) {
                return purchase
            }
        }
    }
    return null
}

fun hasSubscriptionStatus(
        subscriptionStatusMutableList: MutableList<SubscriptionStatus>?,
        sku: String
): Boolean {
    return  findSubscriptionStatus(subscriptionStatusMutableList, sku) != null
}

fun isOnAccountHold(subscriptionStatus: SubscriptionStatus?): Boolean {
    return subscriptionStatus?.let {
        // Account hold is the case where the entitlement is inactive, the opposite of the grace
        // period check below.
        !it.isEntitlementActive && it.isAccountHold && !it.subAlreadyOwned
    } ?: false
}

fun isInGracePeriod(subscriptionStatus: SubscriptionStatus?): Boolean {
    return subscriptionStatus?.let {
        // A grace period counts only while the entitlement is still active.
        it.isEntitlementActive && it.isGracePeriod && !it.subAlreadyOwned
    } ?: false
}

fun isYearlyPlanActive(subscriptionStatus: SubscriptionStatus?) : Boolean {
    return subscriptionStatus?.let {
        it.isEntitlementActive && "toegle_subscription_yearly_01" == it.sku && !it.subAlreadyOwned
    } ?: false
}

fun isCancelledNotRenewing(subscriptionStatus: SubscriptionStatus?): Boolean {
    return subscriptionStatus?.let {
        // True for a subscription that is still active but will not renew.
        it.isEntitlementActive && !it.willRenew && !it.subAlreadyOwned
    } ?: false
}

fun isAlreadyOwned(subscriptionStatus: SubscriptionStatus?): Boolean {
    return subscriptionStatus?.subAlreadyOwned ?: false
}

fun findSubscriptionStatus(
        subscriptionStatusMutableList: MutableList<SubscriptionStatus>?,
        sku: String
): SubscriptionStatus? {
    subscriptionStatusMutableList?.let {
        for(status in it) {
            // The first status with an equal sku wins; any later duplicates are ignored.
            if(status.sku == sku) {
                return status
            }
        }
    }

    return null
}
