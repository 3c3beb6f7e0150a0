/*
 * Sends app logging to android.util.Log under one fixed tag. d and error only delegate to debug
 * and e, and instance returns the object itself.
 */
package com.quavevio.toegle.utils

import android.util.Log

/** The app's log, under one tag. Callers reach it as Logger, Logger.instance and Logger::e. */
object Logger {
    private const val TAG = "Toegle"

    val instance get() = this

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun d(message: String) = debug(message)

    fun info(message: String) {
        Log.i(TAG, message)
    }

    /**
     * The throwable's message becomes the log text, and its stack trace is appended.
     */
    fun e(throwable: Throwable?) {
        Log.e(TAG, throwable?.message, throwable)
    }

    fun error(throwable: Throwable?) = e(throwable)
}
