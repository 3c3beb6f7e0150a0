package app.extensions

import rd.a_2
import wc.Single
import zc.AndroidSchedulers

/**
 * Work subscribes on a_2.b() and results are delivered on the main thread.
 */
fun <T> Single<T>.observeOnMain(): Single<T> =
    subscribeOn(a_2.b()).observeOn(AndroidSchedulers.mainThread())
