package app.extensions

import android.view.View
import gc.a_2
import java.util.concurrent.TimeUnit
import wc.Observable
import zc.AndroidSchedulers

/**
 * The first click passes, and further clicks within 1500 ms are dropped.
 */
internal fun View.clicksThrottled(): Observable<Unit> =
    a_2.a(this).throttleFirst(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
