/*
 * Holds the fields read from a shorten JSON reply; missing status keys read as 0 or empty strings
 * through the opt getters.
 */
package bitly;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortenResponse {
    private String url;
    private String appLink;
    private String longUrl;
    private int statusCode;
    private String statusText;

    ShortenResponse(JSONObject obj) throws JSONException {
        this.statusCode = obj.optInt("status_code");
        this.statusText = obj.optString("status_txt");

        if (obj.optJSONObject("data") != null) {
            this.url = obj.getJSONObject("data").optString("url");
            this.longUrl = obj.getJSONObject("data").optString("long_url");

            // url and the long link stay null without a data object, and the app link stays null
            // without a deeplink.
            if (obj.optJSONObject("data").optJSONObject("deeplink") != null) {
                this.appLink = obj.getJSONObject("data").getJSONObject("deeplink").optString("applink");
            }
        }
    }

    public String getUrl() {
        return this.url;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
