/*
 * Adapts the Bitly callback pair to a single nullable lambda. Success forwards response.url, and
 * failure drops the error and passes null.
 */
package com.quavevio.toegle.utils

import bitly.Bitly
import bitly.ShortenError
import bitly.ShortenResponse

/**
 * Shortens a link through Bitly. The callback gets the short link, or null when none was made, on
 * a background thread.
 */
class BitlyShortener {
    fun shorten(url: String, callback: (String?) -> Unit) {
        Bitly.shorten(url, object : Bitly.ShortenCallback {
            override fun onSuccess(response: ShortenResponse) = callback(response.url)

            override fun onFailure(error: ShortenError) = callback(null)
        })
    }
}
