package turn

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import d9.a_2
import d9.g_2
import org.bradarex.apprtc.turnserver.TurnInfo
import wc.p_2
import wc.q_2

object TurnRepository {
    /**
     * Resolved on every access against the default FirebaseDatabase instance.
     */
    private val rootReference: DatabaseReference
        get() = FirebaseDatabase.getInstance().reference

    private val turnsReference: DatabaseReference
        get() = rootReference.child("turns")

    private fun subscribe(reference: DatabaseReference, subscriber: q_2<TurnInfo>) {
        reference.b(TurnValueListener(subscriber))
    }
    fun observeTurns(): p_2<TurnInfo> {
        val turns: DatabaseReference = turnsReference
        // Each subscription attaches its own listener to the turns node.
        return p_2.c({ subscriber: q_2<TurnInfo> -> subscribe(turns, subscriber) })
    }

    private class TurnValueListener(private val subscriber: q_2<TurnInfo>) : g_2 {
        /**
         * Database errors are passed to the subscriber as an error.
         */
        override fun a(firebaseError: a_2) {
            subscriber.onError(firebaseError.g())
        }
        override fun b(dataSnapshot: DataSnapshot) {
            // A snapshot with no data yields null and is dropped without notifying the subscriber.
            val info = dataSnapshot.getValue(TurnInfo::class.java)
            info?.let {
                subscriber.onSuccess(info)
            }
        }
    }
}
