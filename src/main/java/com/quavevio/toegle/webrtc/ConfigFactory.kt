/*
 * Builds a new a_2 on each invocation and calls c with 20 on it first.
 */
package com.quavevio.toegle.webrtc

import e3.a_2

object ConfigFactory : (() -> a_2) {
    override fun invoke(): a_2 {
        return a_2().also {
            it.c(20)
        }
    }
}
