/*
 * Delivers one database read to a SingleEmitter. A present, convertible value succeeds, while a
 * missing node or a value that converts to null succeeds with a failed Result holding
 * NoValueException.
 */
package app.extensions

import com.quavevio.toegle.extension.NoValueException
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import io.reactivex.SingleEmitter

class SingleValueListener<T>(
    private val clazz: Class<T>,
    private val emitter: SingleEmitter<Result<T>>
) : ValueEventListener {

    /**
     * Unlike a missing value, cancellation fails the Single itself with the database exception.
     */
    override fun onCancelled(firebaseError: DatabaseError) {
        emitter.onError(firebaseError.toException())
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            with(dataSnapshot.getValue(clazz)) {
                if (this != null) {
                    emitter.onSuccess(Result.success(this))
                } else {
                    emitter.onSuccess(Result.failure(NoValueException()))
                }
            }
        } else {
            emitter.onSuccess(Result.failure(NoValueException()))
        }
    }
}
