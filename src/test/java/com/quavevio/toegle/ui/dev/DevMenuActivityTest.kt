/*
 * Walks the developer menu from start to end. It points geocoder_url at a GeocoderServer, signs in
 * and seeds a user whose protector email matches a second user node. It then opens the main screen
 * and long-presses the version text on the Settings tab to reach DevMenuActivity. The test checks
 * that the rows match the DevMenuItem titles in declaration order, then taps items by ordinal.
 * Each effect is checked through DevFlags, the next started activity, log lines under the Toegle
 * tag and toasts.
 */
package com.quavevio.toegle.ui.dev

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.awaitMain
import app.idleMain
import app.openMainScreen
import app.openStarted
import app.signInAsTheLoginScreenDoes
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.quavevio.toegle.R
import com.quavevio.toegle.billing.ui.BillingMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.GeocoderServer

@RunWith(RobolectricTestRunner::class)
class DevMenuActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val geocoder = GeocoderServer()

    /**
     * Runs after each test: it stops the server and signs out of FirebaseAuth so the next sign-in
     * starts clean.
     */
    @After fun tearDown() {
        geocoder.stop()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * True when any log line under the tag equals the message exactly; a message with different
     * wording or spacing does not match.
     */
    private fun logged(message: String) = ShadowLog.getLogsForTag("Toegle").any { it.msg == message }

    @Test fun eachItemDoesWhatTheMenuSays() {
        // Geocoder requests go to the URL stored under this key, here the GeocoderServer's.
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit().putString("geocoder_url", geocoder.url()).commit()
        val uid = signInAsTheLoginScreenDoes()
        val users = FirebaseDatabase.getInstance().reference.child("users")
        users.child(uid).setValue(mapOf("email" to "kim@example.com", "protector" to mapOf("email" to "lee@example.com")))
        // A second user node that carries the protector's email and uid p1; SendPush finds it by
        // email, which produces the "Searching Protector : p1" log.
        users.child("p1").setValue(mapOf("email" to "lee@example.com", "uid" to "p1"))
        // Runs the pending database callbacks so the seeded nodes are in place before the menu
        // reads them.
        idleMain()

        // A long press on the Settings tab's version opens the menu.
        openMainScreen().select(R.id.action_setting).requireView().findViewById<View>(R.id.toegle_version_info).performLongClick()
        val list = openStarted(DevMenuActivity::class.java).get().findViewById<RecyclerView>(R.id.recyclerView)
        idleMain()
        // Rows are bound on layout, hence the idle above; findViewHolderForAdapterPosition returns
        // null for a row that was not laid out, so every item has to fit in the list.
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
        assertEquals(DevMenuModel.DevMenuItem.values().map { it.title }, rows.map { it.text.toString() })
        // Rows follow enum order, so an item's ordinal is its row index.
        fun tap(item: DevMenuModel.DevMenuItem) = rows[item.ordinal].performClick()

        val flag = DevFlags.isEnabled
        tap(DevMenuModel.DevMenuItem.ViewName)
        // ViewName flips the flag, whatever value it started with.
        assertEquals(!flag, DevFlags.isEnabled)

        tap(DevMenuModel.DevMenuItem.Billing)
        assertEquals(BillingMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        tap(DevMenuModel.DevMenuItem.GeoCoder)
        // The geocoder call is asynchronous, so awaitMain keeps idling until the region code log
        // appears.
        awaitMain { logged("getKakaoGeoCoder: 1114055000") }

        tap(DevMenuModel.DevMenuItem.SendPush)
        idleMain()
        assertEquals(true, logged("Searching Protector : p1"))
        // A protector whose email no user has is not found.
        users.child(uid).child("protector").child("email").setValue("nobody@example.com")
        tap(DevMenuModel.DevMenuItem.SendPush)
        idleMain()
        assertEquals("There is no Protector Email Address", ShadowToast.getTextOfLatestToast())
    }
}
