// Stand-in for Google Play Billing's BillingClient (library 4.x): Google Play can't be reached here,
// so each running application gets a Play account that has bought nothing. Every product the app
// asks about is offered; every purchase flow ends unpaid (USER_CANCELED). Only a test's own call to
// purchaseForTest gives the account a purchase. Answers arrive on the main thread, as Play's do. Only
// the members the app calls are here.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {
    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    /** What Play keeps for one account: its purchases and the skus of the purchase flows it showed. */
    private static final class Account {
        final List<Purchase> purchases = new ArrayList<>();
        final List<String> flowsShown = new ArrayList<>();
    }

    private static final Map<Application, Account> accounts = new WeakHashMap<>();

    private final Account account = account();
    private final PurchasesUpdatedListener listener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static synchronized Account account() {
        return accounts.computeIfAbsent(ActivityThread.currentApplication(), app -> new Account());
    }

    /** Stand-in only, for tests: the running app's Play account buys sku. */
    public static Purchase purchaseForTest(String sku, String purchaseToken) {
        Purchase purchase = new Purchase(sku, purchaseToken);
        account().purchases.add(purchase);
        return purchase;
    }

    /** Stand-in only, for tests: the sku of each purchase flow shown to the running app's account. */
    public static List<String> flowsShownForTest() {
        return new ArrayList<>(account().flowsShown);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainThread.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Neither the queries nor launchBillingFlow check isReady, so they answer OK even before
     * startConnection; the library answers SERVICE_DISCONNECTED there.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> offered = new ArrayList<>();
        for (String sku : params.skus) offered.add(new SkuDetails(sku));
        mainThread.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), offered));
    }

    /**
     * skuType is ignored and every purchase of the account comes back; the library returns only
     * purchases of the type asked for.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>(account.purchases);
        mainThread.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    /** Shows the flow; the user can't pay here, so it ends cancelled with no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        account.flowsShown.add(params.skuDetails.sku);
        mainThread.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here; the library's build throws IllegalArgumentException when no
         * listener is set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
