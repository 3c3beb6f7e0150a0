/*
 * Replaces Robolectric's SmsManager shadow: each text still goes to the parent shadow, then is
 * added as a destination and text pair to a list that tests read in send order.
 */
package app

import android.app.PendingIntent
import android.telephony.SmsManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSmsManager

/** Robolectric's SMS shadow that also keeps every text sent, not only the last one (robolectric.properties). */
@Implements(SmsManager::class)
class RecordingSmsManager : ShadowSmsManager() {
    @Implementation
    override fun sendTextMessage(destination: String?, scAddress: String?, text: String?, sent: PendingIntent?, delivery: PendingIntent?) {
        super.sendTextMessage(destination, scAddress, text, sent, delivery)
        synchronized(texts) { texts.add(destination to text) }
    }

    companion object {
        /**
         * A companion list, so every shadow instance adds to it, and its entries stay across tests
         * until cleared.
         */
        val texts = mutableListOf<Pair<String?, String?>>()
    }
}
