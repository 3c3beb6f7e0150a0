package com.quavevio.toegle

import android.app.Application

/**
 * The app's Application, registered in the manifest. The code reaches it from anywhere under the
 * names app, instance and cradle.
 */
class ToegleApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: ToegleApplication
            private set
        val instance get() = app
        val cradle get() = app
    }
}
