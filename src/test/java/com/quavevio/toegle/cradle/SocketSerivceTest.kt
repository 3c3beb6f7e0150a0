package com.quavevio.toegle.cradle

import android.content.Context
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.AppPreferences
import standin.CradleServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SocketSerivceTest {
    private val cradle = CradleServer(null)

    @After fun tearDown() = cradle.stop()

    /** A packet's parameters: after the 10 bytes of header, length, category, command and parameter length. */
    private fun params(packet: ByteArray) = String(packet, 10, packet.size - 12, Charsets.US_ASCII)

    @Test fun theServiceLinksTheCradleWhichAnswersVersionAndSensorData() {
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
            .putInt("cradle_port", cradle.port()).commit()
        AppPreferences.setHost("127.0.0.1")
        val controller = Robolectric.buildService(SocketSerivce::class.java).create()
        val binder = controller.get().onBind(Intent()) as SocketSerivce.LocalBinder
        assertEquals(controller.get(), binder.service)

        val sockets = SocketManager.getInstance()
        val packets = LinkedBlockingQueue<Pair<ByteArray, ByteArray>>()
        sockets.setPacketListener { type, packet -> packets.add(type to packet) }
        val end = System.currentTimeMillis() + 5_000
        while (!sockets.connected && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(sockets.connected)
        Thread.sleep(100) // the link reports itself before it empties its send queue
        sockets.requestVersion()
        sockets.requestSensorData()

        val version = packets.poll(5, TimeUnit.SECONDS)!!
        assertArrayEquals(byteArrayOf(0, 1), version.first)
        assertEquals(cradle.version, params(version.second))
        val sensors = packets.poll(5, TimeUnit.SECONDS)!!
        assertArrayEquals(byteArrayOf(1, 6), sensors.first)
        assertEquals(cradle.sensorData(), params(sensors.second))

        controller.destroy()
        assertFalse(sockets.connected)
    }
}
