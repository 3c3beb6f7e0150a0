package app.call

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quavevio.toegle.ToegleApplication
import com.quavevio.toegle.ui.FreeUserActionActivity

/**
 * Entry to a call screen: once Play tells the user's purchases, it opens the screen that
 * createIntent names for a subscriber, the free user's SOS otherwise, and closes itself.
 */
abstract class BaseCallActivity : AppCompatActivity() {

    abstract fun createIntent(): Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val billing = ToegleApplication.cradle.billingLifecycle
        lifecycle.addObserver(billing)
        billing.purchaseRepository.observe(this) {
            if (isFinishing) return@observe
            startActivity(if (ToegleApplication.cradle.isPremium) createIntent() else Intent(this, FreeUserActionActivity::class.java))
            finish()
        }
    }
}
