/*
 * Shortens a long link through the bitly v3 API: shorten checks the link and the stored access
 * token, then builds a GET URL carrying both as query parameters. It hands that URL to a
 * ShortenTask whose overrides pass the parsed reply, or the failure, to the caller's callback.
 * Validation failures are reported at once on the calling thread.
 */
package bitly;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

abstract class ShortenHelper {
    static void shorten(final String url, final Bitly.ShortenCallback callback) {
        // isEmpty counts both null and "" as missing, so neither reaches the network.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(new ShortenError("Valid link required to shorten", null, null, null));
            }
        } else if (TextUtils.isEmpty(Bitly.getAccessToken())) {
            if (callback != null) {
                callback.onFailure(new ShortenError("Access token required to shorten", null, null, null));
            }
        } else {
            Uri.Builder builder = Uri.parse(apiUrl()).buildUpon();
            builder.appendQueryParameter("access_token", Bitly.getAccessToken());
            builder.appendQueryParameter("longUrl", url);
            new ShortenTask(builder.build()) {
                @Override
                void onResponse(ShortenResponse response) {
                    Log.d("BitlySDK", "Bitly SDK parsing JSON shorten response and calling callback");
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                void onError(Exception e) {
                    Log.d("BitlySDK", "Bitly SDK failed to parse shorten JSON: " + e.getMessage());
                    if (callback != null) {
                        // Unlike the validation errors above, this failure carries the exception
                        // and the requested link.
                        callback.onFailure(new ShortenError(e.getMessage(), e, url, null));
                    }
                }
            }.startRequest();
        }
    }

    private static String apiUrl() {
        return Bitly.getBaseUrl().replace("bit.ly", "api-ssl.bitly.com") + "v3/shorten";
    }
}
