/*
 * Feeds every database snapshot to an ObservableEmitter as a Result. A present, convertible value
 * succeeds, while a missing or null-converting node yields a NoValueException failure.
 */
package app.extensions

import com.quavevio.toegle.extension.NoValueException
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import io.reactivex.ObservableEmitter

class ValueListener<T>(
    private val clazz: Class<T>,
    private val emitter: ObservableEmitter<Result<T>>
) : ValueEventListener {

    /**
     * Cancellation is emitted as a failed Result through onNext, so the stream does not terminate
     * on it.
     */
    override fun onCancelled(firebaseError: DatabaseError) {
        emitter.onNext(Result.failure(firebaseError.toException()))
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            with(dataSnapshot.getValue(clazz)) {
                if (this != null) {
                    emitter.onNext(Result.success(this))
                } else {
                    emitter.onNext(Result.failure(NoValueException()))
                }
            }
        } else {
            emitter.onNext(Result.failure(NoValueException()))
        }
    }
}
