package billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.databinding.HomeBinding
import app.util.findSubscriptionStatus
import app.util.isAlreadyOwned
import app.util.isCancelledNotRenewing
import app.util.isInGracePeriod
import app.util.isOnAccountHold
import app.util.isYearlyPlanActive
import com.quavevio.toegle.R
import com.quavevio.toegle.billing.BillingClientLifecycle
import com.quavevio.toegle.billing.data.SubscriptionStatus
import viewmodel.DeviceAddViewModel
import viewmodel.SubscriptionViewModel

/**
 * The subscription card, held in the subscription screen's container and bound to the screen's view
 * models. It shows the parts that the subscription's kept status calls for, and its buttons reach
 * what the screen observes: the store's subscription page and the purchase flow.
 */
class BillingFragment : Fragment() {
    private lateinit var binding: HomeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeBinding(null, inflater.inflate(R.layout.home, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModels = ViewModelProviders.of(requireActivity())
        val subscriptionViewModel = viewModels.get(SubscriptionViewModel::class.java)
        val deviceAddViewModel = viewModels.get(DeviceAddViewModel::class.java)
        val billingViewModel = viewModels.get(BillingViewModel::class.java)
        binding.setPrimaryViewModel(subscriptionViewModel)
        binding.setSecondaryViewModel(deviceAddViewModel)

        // Until the kept statuses are read, the card shows what a user without a subscription sees.
        showSubscription(deviceAddViewModel.statuses.value)
        deviceAddViewModel.statuses.observe(viewLifecycleOwner, ::showSubscription)
        subscriptionViewModel.openSubscriptionResult.observe(viewLifecycleOwner, billingViewModel.openSubscriptionResult::setValue)
        deviceAddViewModel.upgradeToPremiumResult.observe(viewLifecycleOwner) { billingViewModel.startPurchase() }
    }

    private fun showSubscription(statuses: List<SubscriptionStatus>?) {
        val status = findSubscriptionStatus(statuses?.toMutableList(), BillingClientLifecycle.SUBSCRIPTION_SKU)
        val premium = isYearlyPlanActive(status)
        binding.paywallLayout.show(!premium && !isOnAccountHold(status) && !isAlreadyOwned(status))
        binding.premiumLayout.show(premium)
        binding.accountHoldLayout.show(isOnAccountHold(status))
        binding.gracePeriodMessage.show(isInGracePeriod(status))
        binding.restoreMessage.show(isCancelledNotRenewing(status))
        binding.transferLayout.show(isAlreadyOwned(status))
        binding.transferCard.show(isAlreadyOwned(status))
    }

    private fun View.show(shown: Boolean) {
        visibility = if (shown) View.VISIBLE else View.GONE
    }
}
