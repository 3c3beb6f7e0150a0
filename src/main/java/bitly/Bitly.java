package bitly;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry point of the link shortener. initialize reads its settings from the app's "servers"
 * preferences: the shortener's base URL ("shortener_url", by default https://bit.ly/) and its
 * access token ("shortener_access_token", none by default, so nothing is shortened until one is set).
 */
public class Bitly {
    private static String accessToken;
    private static String baseUrl = "https://bit.ly/";

    public interface ShortenCallback {
        void onSuccess(ShortenResponse response);

        void onFailure(ShortenError error);
    }

    public static void initialize(Context context) {
        SharedPreferences settings = context.getSharedPreferences("servers", Context.MODE_PRIVATE);
        baseUrl = settings.getString("shortener_url", baseUrl);
        accessToken = settings.getString("shortener_access_token", accessToken);
    }

    /**
     * The callback runs on a background thread.
     */
    public static void shorten(String url, ShortenCallback callback) {
        ShortenHelper.shorten(url, callback);
    }

    static String getAccessToken() {
        return accessToken;
    }

    static String getBaseUrl() {
        return baseUrl;
    }
}
