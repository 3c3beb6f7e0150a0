/*
 * Reads the "turns" node of the Firebase Realtime Database once and delivers it as a TurnInfo
 * through an RxJava Single. Each subscription runs the create lambda again, registering a fresh
 * one-shot listener. That listener maps the snapshot to a TurnInfo for success and a cancellation
 * to an error.
 */
package turn

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import org.bradarex.apprtc.turnserver.TurnInfo
import io.reactivex.Single
import io.reactivex.SingleEmitter

object TurnRepository {
    private val rootReference: DatabaseReference
        get() = FirebaseDatabase.getInstance().reference

    private val turnsReference: DatabaseReference
        get() = rootReference.child("turns")

    private fun subscribe(reference: DatabaseReference, subscriber: SingleEmitter<TurnInfo>) {
        reference.addListenerForSingleValueEvent(TurnValueListener(subscriber))
    }
    fun observeTurns(): Single<TurnInfo> {
        val turns: DatabaseReference = turnsReference
        return Single.create({ subscriber: SingleEmitter<TurnInfo> -> subscribe(turns, subscriber) })
    }

    private class TurnValueListener(private val subscriber: SingleEmitter<TurnInfo>) : ValueEventListener {
        override fun onCancelled(firebaseError: DatabaseError) {
            subscriber.onError(firebaseError.toException())
        }
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            val info = dataSnapshot.getValue(TurnInfo::class.java)
            // When getValue yields null, as for an empty node, nothing is emitted and the Single
            // stays pending.
            info?.let {
                subscriber.onSuccess(info)
            }
        }
    }
}
