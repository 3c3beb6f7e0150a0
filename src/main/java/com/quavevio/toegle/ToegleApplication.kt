package com.quavevio.toegle

import android.app.Application
import bitly.Bitly
import io.flic.flic2libandroid.Flic2Manager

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

    /** The Flic 2 library's manager, which keeps the paired buttons. */
    fun getFlic2Manager(): Flic2Manager = Flic2Manager.getInstance()

    companion object {
        lateinit var app: ToegleApplication
            private set
        val instance get() = app
        val cradle get() = app
    }
}
