package com.quavevio.toegle.billing.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * What is known of one subscription of the user, kept in AppDatabase: one row per sku.
 * SubscriptionUtils answers its questions from these flags.
 */
@Entity(tableName = "subscriptions")
public class SubscriptionStatus {
    @PrimaryKey
    @NonNull
    public String sku = "";

    public String purchaseToken;

    /** The user may use what the subscription gives. */
    public boolean isEntitlementActive;

    /** It renews at the end of its period; false once it is cancelled. */
    public boolean willRenew;

    /** A renewal payment failed and the user keeps access for a while. */
    public boolean isGracePeriod;

    /** A renewal payment failed and access is held until it is paid. */
    public boolean isAccountHold;

    /** The Play account already owns it, registered to another user. */
    public boolean subAlreadyOwned;
}
