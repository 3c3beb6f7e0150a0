package billing

import androidx.fragment.app.Fragment

/** Held in the subscription screen's container; it shows nothing of its own. */
class BillingFragment : Fragment()
