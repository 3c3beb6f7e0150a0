/*
 * Exercises link shortening against a ShortenerServer. settings() writes the server's URL and an
 * access token to the servers preferences and initializes Bitly. shorten() runs BitlyShortener and
 * waits for its callback. The tests check that a long link comes back shortened and stays the same
 * on a second call, and that a refused link or a missing token reaches the failure callback with a
 * message.
 */
package com.quavevio.toegle.utils

import android.content.Context
import bitly.Bitly
import bitly.ShortenError
import bitly.ShortenResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ShortenerServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BitlyShortenerTest {
    private val server = ShortenerServer()

    @After fun tearDown() = server.stop()

    /**
     * Bitly.initialize runs after the writes; the empty-token case depends on this call to pick up
     * the changed token.
     */
    private fun settings(token: String = "token") {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
            .putString("shortener_url", server.url()).putString("shortener_access_token", token).commit()
        Bitly.initialize(app)
    }

    private fun shorten(url: String): String? {
        settings()
        val results = LinkedBlockingQueue<Any>()
        // The callback can arrive on another thread, so results go through a blocking queue; a
        // null link is replaced by a marker because the queue rejects null.
        BitlyShortener().shorten(url) { results.put(it ?: "no link") }
        // Waits up to 10 s; the marker turns back into null, and a timeout also gives null.
        return results.poll(10, TimeUnit.SECONDS).takeIf { it != "no link" } as String?
    }

    @Test fun longLinkComesBackShortened() {
        val long = "http://maps.google.com/maps?q=37.56,126.98"
        val short = shorten(long)!!
        assertTrue(short.startsWith(server.url()))
        assertNotEquals(long, short)
        // Shortening the same link twice gives the same short link.
        assertEquals(short, shorten(long))
    }

    @Test fun aRefusedLinkReachesTheFailureCallback() {
        // BitlyShortener reports the refusal as a null link.
        assertNull(shorten("not a link"))
        val failures = LinkedBlockingQueue<String>()
        val callback = object : Bitly.ShortenCallback {
            override fun onSuccess(response: ShortenResponse) = failures.put("success")
            override fun onFailure(error: ShortenError) = failures.put(error.message!!)
        }
        Bitly.shorten("not a link", callback)
        assertEquals("Shorten failed with status 500", failures.poll(10, TimeUnit.SECONDS))
        // An empty token produces its own failure message, different from the server's status 500.
        settings(token = "")
        Bitly.shorten("http://maps.google.com/maps?q=1,2", callback)
        assertEquals("Access token required to shorten", failures.poll(10, TimeUnit.SECONDS))
    }
}
