// Stand-in for the Bitly link shortener (bitly/ShortenTask calls it): an HTTP server on 127.0.0.1
// that answers GET v3/shorten from its own table of links and redirects each short link.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShortenerServer extends StandInServer {
    private final List<String> links = new ArrayList<>();

    public ShortenerServer() throws IOException {
        server.createContext("/v3/shorten", this::shorten);
        server.createContext("/l/", this::redirect);
        server.start();
    }

    /**
     * An http(s) long URL gets a short link (the same one each time); for any other URL the answer
     * carries status 500, as the real service's does.
     */
    private synchronized void shorten(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String longUrl = query.get("longUrl");
        if (longUrl == null || !longUrl.matches("https?://.+")) {
            respond(exchange, 200, "{\"status_code\":500,\"status_txt\":\"INVALID_URI\",\"data\":[]}");
        } else {
            if (!links.contains(longUrl)) links.add(longUrl);
            String shortUrl = url() + "l/" + Integer.toString(links.indexOf(longUrl), 36);
            // Only url and long_url are in data; Bitly's v3 answer also has hash, global_hash and
            // new_hash, and Bitly requires an access token, which this stub never checks.
            respond(exchange, 200, "{\"status_code\":200,\"status_txt\":\"OK\",\"data\":{\"url\":\"" + shortUrl
                    + "\",\"long_url\":\"" + longUrl.replace("\"", "\\\"") + "\"}}");
        }
    }

    private synchronized void redirect(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring("/l/".length());
        int index = code.matches("[0-9a-z]+") ? Integer.parseInt(code, 36) : -1;
        if (index < 0 || index >= links.size()) {
            respond(exchange, 404, "{}");
            return;
        }
        exchange.getResponseHeaders().set("Location", links.get(index));
        exchange.sendResponseHeaders(301, -1);
        exchange.close();
    }
}
