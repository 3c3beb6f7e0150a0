/*
 * Supplies a Single that emits true once a delay, counted in seconds, has passed.
 */
package com.quavevio.toegle.webrtc

import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.TimeUnit

object DelayedTrueFactory: ((Long) -> SingleSource<Boolean>) {
    override fun invoke(delay: Long): SingleSource<Boolean> {
        return delayedTrue(delay)
    }

    private fun delayedTrue(delay: Long): SingleSource<Boolean> {
        // For example, a delay of 3 emits true three seconds after subscription; RxJava runs the
        // delay on its computation scheduler by default.
        return Single.just(true).delay(delay, TimeUnit.SECONDS)
    }
}
