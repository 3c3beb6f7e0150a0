package com.quavevio.toegle.utils

import android.content.Intent
import android.net.Uri
import com.quavevio.toegle.ToegleApplication

/** Intents that open an app's page in the store. */
object StoreLauncher {
    fun openStorePage(packageName: String) = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))

    /** This app's own page. */
    fun openDefaultStore() = openStorePage(ToegleApplication.app.packageName)

    fun createIntent() = openDefaultStore()
}
