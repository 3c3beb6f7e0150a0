/*
 * Emits the first click, then drops further clicks for 1500 ms on the main thread.
 */
package app.extensions

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal fun View.clicksThrottled(): Observable<Unit> =
    clicks().throttleFirst(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
