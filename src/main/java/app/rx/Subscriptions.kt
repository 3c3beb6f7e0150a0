package app.rx

import io.reactivex.Single
import io.reactivex.disposables.Disposable

/** Subscribes for the work done along the chain; its value is dropped and an error goes to onError. */
fun subscribeLogged(single: Single<*>, onError: (Throwable) -> Unit): Disposable = single.subscribe({}, onError)
