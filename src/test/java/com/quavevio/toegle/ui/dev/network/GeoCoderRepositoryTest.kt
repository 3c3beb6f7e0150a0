/*
 * Tests GeoCoderRepository against a GeocoderServer whose URL is written into the servers
 * preferences before the repository is built. requestRegion yields the parsed response map with
 * its documents list. getRegionCode yields a code string for a known point and an error for a
 * point in no region.
 */
package com.quavevio.toegle.ui.dev.network

import android.content.Context
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GeocoderServer

@RunWith(RobolectricTestRunner::class)
class GeoCoderRepositoryTest {
    private val server = GeocoderServer()

    @After fun tearDown() = server.stop()

    /**
     * Waits up to 10 s for the Single, idling the main looper every 10 ms so results delivered
     * there can arrive. Values and errors both land in result, so callers tell them apart by type.
     */
    private fun <T : Any> await(single: io.reactivex.Single<T>): Any {
        var result: Any? = null
        single.subscribe({ result = it }, { result = it })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // If nothing arrived before the deadline, result is still null and the !! fails the test.
        return result!!
    }

    @Test fun regionAndRegionCodeComeFromTheGeocoder() {
        RuntimeEnvironment.getApplication().getSharedPreferences("servers", Context.MODE_PRIVATE).edit()
            .putString("geocoder_url", server.url()).commit()
        // Created only after the URL is stored.
        val repository = GeoCoderRepository()
        @Suppress("UNCHECKED_CAST")
        val region = await(repository.requestRegion(37.5644, 126.9878)) as Map<String, Any?>
        val document = (region["documents"] as List<*>).first() as Map<*, *>
        assertEquals("서울특별시 중구 명동", document["address_name"])
        assertEquals("11140", await(repository.getRegionCode(37.5644, 126.9878)))
        // A point in no region has no documents, and no region code.
        assertTrue(await(repository.getRegionCode(0.0, 0.0)) is NoSuchElementException)
    }
}
