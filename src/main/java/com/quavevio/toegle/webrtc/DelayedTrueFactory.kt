package com.quavevio.toegle.webrtc

import wc.p_2
import wc.t_2
import java.util.concurrent.TimeUnit

object DelayedTrueFactory: ((Long) -> t_2<Boolean>) {
    override fun invoke(delay: Long): t_2<Boolean> {
        return delayedTrue(delay)
    }

    private fun delayedTrue(delay: Long): t_2<Boolean> {
        // The delay is counted in seconds, so 3 means three seconds.
        return p_2.o(true).d(delay, TimeUnit.SECONDS)
    }
}
