package com.quavevio.toegle

import android.app.Application
import bitly.Bitly

/**
 * The app's Application, registered in the manifest. The code reaches it from anywhere under the
 * names app, instance and cradle.
 */
class ToegleApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        Bitly.initialize(this)
    }

    companion object {
        lateinit var app: ToegleApplication
            private set
        val instance get() = app
        val cradle get() = app
    }
}
