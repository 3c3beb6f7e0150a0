/*
 * Checks SocketSerivce's link to the cradle server. The port comes from the "servers" preferences
 * and the host from AppPreferences, and both are set before create() because the service connects
 * on its own once it is created. heard() reads the packets back from the service's log. The tests
 * poll real time for up to 5 s because the link runs on its own threads.
 */
package com.quavevio.toegle.cradle

import android.content.Context
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import preferences.AppPreferences
import standin.CradleServer

@RunWith(RobolectricTestRunner::class)
class SocketSerivceTest {
    /**
     * Built without an API server, since these tests use only the cradle link.
     */
    private val cradle = CradleServer(null)

    @After fun tearDown() = cradle.stop()

    /** What the service heard from the cradle: each packet's category and command. */
    private fun heard() = ShadowLog.getLogsForTag("SocketSerivce").map { it.msg }.filter { it.startsWith("Cradle packet ") }
        .map { it.removePrefix("Cradle packet ").substringBefore(",") }

    @Test fun theServiceLinksTheCradleAndAsksItsVersionAndSensorData() {
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
            .putInt("cradle_port", cradle.port()).commit()
        AppPreferences.setHost("127.0.0.1")
        val controller = Robolectric.buildService(SocketSerivce::class.java).create()
        val binder = controller.get().onBind(Intent()) as SocketSerivce.LocalBinder
        // The binder hands back the very service instance that created it.
        assertEquals(controller.get(), binder.service)

        val end = System.currentTimeMillis() + 5_000
        while (heard().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(SocketManager.getInstance().connected)
        // Both packets arrive in this order, and nothing else is heard.
        assertEquals(listOf("0/1", "1/6"), heard())

        controller.destroy()
        // destroy() takes the link down before it returns.
        assertFalse(SocketManager.getInstance().connected)
    }

    @Test fun aClosedLinkIsReportedDownOnce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
            .putInt("cradle_port", cradle.port()).commit()
        AppPreferences.setHost("127.0.0.1")
        val controller = Robolectric.buildService(SocketSerivce::class.java).create()
        val end = System.currentTimeMillis() + 5_000
        while (heard().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(SocketManager.getInstance().connected)
        controller.destroy()
        // The link's own threads see it closed and must not report it down again.
        Thread.sleep(500)
        assertEquals(1, ShadowLog.getLogsForTag("SocketSerivce").count { it.msg == "Cradle disconnected" })
    }
}
