/*
 * Adapts Firebase Realtime Database callbacks to RxJava: observeValue streams every snapshot until
 * disposed, observeSingle reads once, and setValue turns a write into a Completable. Each read
 * registers a listener on subscription and removes it through setCancellable on disposal, so
 * unsubscribing stops the callbacks. Values arrive wrapped in Result, and a missing or
 * unconvertible node is reported as a failed Result.
 */
package app.extensions

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * The Observable never completes on its own, and listener cancellation is emitted as a failed
 * Result rather than as an error.
 */
internal fun <T> DatabaseReference.observeValue(
    clazz: Class<T>
): Observable<Result<T>> = Observable.create { bindValue(this, clazz, it) }

private fun <T> bindValue(
    ref: DatabaseReference,
    clazz: Class<T>,
    emitter: ObservableEmitter<Result<T>>
) {
    val listener = ValueListener(clazz, emitter)
    ref.addValueEventListener(listener)
    emitter.setCancellable {
        removeValueListener(ref, listener)
    }
}

private fun removeValueListener(
    ref: DatabaseReference,
    listener: ValueEventListener
) {
    ref.removeEventListener(listener)
}

internal fun setValue(ref: DatabaseReference, value: Any?): Completable =
    Completable.create { bindSetValue(ref, value, it) }

private fun bindSetValue(
    ref: DatabaseReference,
    value: Any?,
    emitter: CompletableEmitter
) {
    // The completion listener completes on a null DatabaseError and otherwise fails with that
    // error's exception.
    ref.setValue(value) { databaseError: DatabaseError?, _: DatabaseReference ->
        onSetValueComplete(emitter, databaseError)
    }
}

private fun onSetValueComplete(
    emitter: CompletableEmitter,
    databaseError: DatabaseError?
) {
    if (databaseError == null) {
        emitter.onComplete()
    } else {
        emitter.onError(databaseError.toException())
    }
}

internal fun <T> DatabaseReference.observeSingle(
    clazz: Class<T>
): Single<Result<T>> = Single.create { bindSingle(this, clazz, it) }

private fun <T> bindSingle(
    ref: DatabaseReference,
    clazz: Class<T>,
    emitter: SingleEmitter<Result<T>>
) {
    val listener = SingleValueListener(clazz, emitter)
    ref.addListenerForSingleValueEvent(listener)
    emitter.setCancellable {
        removeSingleListener(ref, listener)
    }
}

private fun removeSingleListener(
    ref: DatabaseReference,
    listener: ValueEventListener
) {
    ref.removeEventListener(listener)
}
