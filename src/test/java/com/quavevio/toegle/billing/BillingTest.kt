/*
 * Drives the billing screens and the subscription helpers with Robolectric. BillingClient's test
 * hooks record launched purchase flows and inject owned purchases. Subscription statuses are kept
 * in Room and read off the main thread. Because Room's database lives across tests, every test
 * begins by clearing all tables. View helpers check what is visible and press buttons by their
 * text, so the assertions follow what a user would see and tap.
 */
package com.quavevio.toegle.billing

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.awaitMain
import app.idleMain
import app.signInWithGoogle
import app.util.findSubscriptionStatus
import app.util.isAlreadyOwned
import app.util.isCancelledNotRenewing
import app.util.isInGracePeriod
import app.util.isOnAccountHold
import app.util.isYearlyPlanActive
import com.android.billingclient.api.BillingClient
import com.quavevio.toegle.R
import com.quavevio.toegle.ToegleApplication
import com.quavevio.toegle.billing.BillingClientLifecycle.Companion.SUBSCRIPTION_SKU
import com.quavevio.toegle.billing.data.SubscriptionStatus
import com.quavevio.toegle.billing.data.disk.db.AppDatabase
import com.quavevio.toegle.billing.ui.BillingGuideActivity
import com.quavevio.toegle.billing.ui.BillingMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * Cast to the app's own class so isPremium can be read.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ToegleApplication

    /** The kept statuses, read off the main thread as Room asks. */
    private fun keptStatuses(): MutableList<SubscriptionStatus> =
        Executors.newSingleThreadExecutor().submit<List<SubscriptionStatus>> {
            AppDatabase.getDatabase(app).getSubscriptionDao().getAll()
        }.get().toMutableList()

    /** Room's database outlives each test's app (one per process): each test starts with none kept. */
    @Before fun forgetKeptStatuses() {
        Executors.newSingleThreadExecutor().submit { AppDatabase.getDatabase(app).clearAllTables() }.get()
    }

    /**
     * Only VISIBLE counts, so both GONE and INVISIBLE answer false.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The subscription card's parts that show. */
    private fun View.cardParts() = listOf(R.id.home_paywall_message, R.id.home_premium_message, R.id.home_account_hold_message,
        R.id.home_grace_period_message, R.id.home_restore_message, R.id.home_transfer_message).filter { shown(it) }

    private fun View.button(text: Int) = ArrayList<View>().also {
        // single() throws when no view or more than one view shows the text, so an ambiguous
        // button fails the test.
        findViewsWithText(it, app.getString(text), View.FIND_VIEWS_WITH_TEXT)
    }.single()

    @Test fun unpaidUserSeesTheOfferAndEachTapLaunchesOnePurchaseThatStaysUnpaid() {
        signInWithGoogle("user@example.com")
        val controller = Robolectric.buildActivity(BillingMainActivity::class.java).setup()
        idleMain()
        // Pausing and resuming runs the screen's resume path before the layouts are checked.
        controller.pause().resume()
        val screen = controller.get().window.decorView
        assertTrue(screen.shown(R.id.toelge_try_purchase_layout))
        assertFalse(screen.shown(R.id.toelge_purchased_layout))
        val condition = screen.findViewById<TextView>(R.id.subscript_condition_text).text.toString()
        // Passing the text as the message shows it on failure. The email must be filled in with no
        // %s placeholder left over.
        assertTrue(condition, condition.contains("user@example.com") && !condition.contains("%s"))

        screen.findViewById<View>(R.id.free_price_layout).performClick()
        idleMain()
        // One tap launches one flow for the subscription SKU.
        assertEquals(listOf(SUBSCRIPTION_SKU), BillingClient.flowsShownForTest())
        // The main looper's clock moves two seconds before the second tap, which must still launch
        // a second flow, for a count of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.findViewById<View>(R.id.free_price_layout).performClick()
        idleMain()
        assertEquals(2, BillingClient.flowsShownForTest().size)
        // The subscription card offers only the upgrade, which launches a purchase too.
        assertEquals(listOf(R.id.home_paywall_message), screen.cardParts())
        // The card's upgrade button launches a third flow.
        screen.button(R.string.home_upgrade).performClick()
        idleMain()
        assertEquals(3, BillingClient.flowsShownForTest().size)

        controller.pause().resume()
        // Launched flows that never complete leave the user unpaid, so the offer layout still
        // shows after resuming.
        assertFalse(app.isPremium)
        assertTrue(screen.shown(R.id.toelge_try_purchase_layout))
    }

    @Test fun aPurchaseShowsThePurchasedLayoutAndIsRegistered() {
        // The purchase exists before the screen is built, so the first query at setup already
        // finds it.
        BillingClient.purchaseForTest(SUBSCRIPTION_SKU, "token-1")
        val activity = Robolectric.buildActivity(BillingMainActivity::class.java).setup().get()
        val screen = activity.window.decorView
        idleMain()
        assertTrue(screen.shown(R.id.toelge_purchased_layout))
        assertFalse(screen.shown(R.id.toelge_try_purchase_layout))
        // The purchase token must reach the kept statuses. The polling lets the background write
        // land first.
        awaitMain { findSubscriptionStatus(keptStatuses(), SUBSCRIPTION_SKU)?.purchaseToken == "token-1" }
        // The subscription card shows the subscription; its page in the store opens from there.
        awaitMain { screen.cardParts() == listOf(R.id.home_premium_message) }
        screen.button(R.string.home_view_subscriptions).performClick()
        idleMain()
        // The store link carries the SKU and the app's package as query parameters.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=$SUBSCRIPTION_SKU&package=${app.packageName}",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test fun guideShowsTheOfferAndCancelCloses() {
        signInWithGoogle("user@example.com")
        val activity = Robolectric.buildActivity(BillingGuideActivity::class.java).setup().get()
        val screen = activity.window.decorView
        assertTrue(screen.shown(R.id.toelge_try_purchase_layout))
        assertFalse(screen.shown(R.id.toelge_purchased_layout))
        assertTrue(screen.findViewById<TextView>(R.id.subscription_condition_text).text.contains("user@example.com"))
        screen.findViewById<View>(R.id.cancel_free_trial).performClick()
        idleMain()
        // Cancel only finishes the guide screen.
        assertTrue(activity.isFinishing)
    }

    @Test fun keptStatusesAnswerTheSubscriptionQuestions() {
        // Unset flags default to renewing and otherwise false, so each status differs from a plain
        // active one only in the flags it names.
        fun status(sku: String, active: Boolean, renews: Boolean = true, grace: Boolean = false,
                   hold: Boolean = false, owned: Boolean = false) = SubscriptionStatus().apply {
            this.sku = sku; isEntitlementActive = active; willRenew = renews
            isGracePeriod = grace; isAccountHold = hold; subAlreadyOwned = owned
        }
        val dao = AppDatabase.getDatabase(app).getSubscriptionDao()
        // Inserted on another thread and waited on, so all five rows are kept before the reads.
        Executors.newSingleThreadExecutor().submit {
            dao.insert(status("grace", active = true, grace = true))
            dao.insert(status("hold", active = false, hold = true))
            dao.insert(status(SUBSCRIPTION_SKU, active = true))
            dao.insert(status("cancelled", active = true, renews = false))
            dao.insert(status("owned", active = true, renews = false, grace = true, owned = true))
        }.get()
        val kept = keptStatuses()
        assertTrue(isInGracePeriod(findSubscriptionStatus(kept, "grace")))
        assertTrue(isOnAccountHold(findSubscriptionStatus(kept, "hold")))
        assertTrue(isYearlyPlanActive(findSubscriptionStatus(kept, SUBSCRIPTION_SKU)))
        // The cancelled row is active but not renewing. It therefore fails the yearly check and
        // passes the cancelled-not-renewing check, and the plain SKU does the reverse.
        assertFalse(isYearlyPlanActive(findSubscriptionStatus(kept, "cancelled")))
        assertTrue(isCancelledNotRenewing(findSubscriptionStatus(kept, "cancelled")))
        assertFalse(isCancelledNotRenewing(findSubscriptionStatus(kept, SUBSCRIPTION_SKU)))
        // A subscription another user holds answers only "already owned".
        val owned = findSubscriptionStatus(kept, "owned")
        assertTrue(isAlreadyOwned(owned))
        // This row sets grace and no renewal, yet both checks answer false because it is marked
        // already owned.
        assertFalse(isInGracePeriod(owned) || isCancelledNotRenewing(owned))
        // A SKU with no kept status answers false rather than throwing.
        assertFalse(isInGracePeriod(findSubscriptionStatus(kept, "missing")))
    }
}
