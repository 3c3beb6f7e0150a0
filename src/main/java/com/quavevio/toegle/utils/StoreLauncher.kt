/*
 * Builds intents without starting them: a market link to a package's store page, this app's own
 * page, and the location settings screen. The caller starts whichever it gets.
 */
package com.quavevio.toegle.utils

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.quavevio.toegle.ToegleApplication

/** Intents that open an app's page in the store, and the device's location settings. */
object StoreLauncher {
    fun openStorePage(packageName: String) = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))

    /** This app's own page. */
    fun openDefaultStore() = openStorePage(ToegleApplication.app.packageName)

    /** Where the user turns location on, asked for when location is off. */
    fun createIntent() = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
}
