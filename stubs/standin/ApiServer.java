// Stand-in for the app's own API server (api.ApiClient calls it): an HTTP server on 127.0.0.1 that
// answers GET fetchIpAddress?key=<cradle key> from its own table of the cradles that registered.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer extends StandInServer {
    /** cradle key → the address the cradle has on the user's network */
    private final Map<String, String> addresses = new ConcurrentHashMap<>();

    public ApiServer() throws IOException {
        server.createContext("/fetchIpAddress", this::fetchIpAddress);
        server.start();
    }

    /** A cradle that joined a network registers its address under its key. */
    public void register(String key, String address) {
        addresses.put(key, address);
    }

    /** The address as a JSON string; 404 for a key that no cradle registered. */
    private void fetchIpAddress(HttpExchange exchange) throws IOException {
        String address = addresses.get(query(exchange).getOrDefault("key", ""));
        if (address == null) respond(exchange, 404, "{\"error\":\"unknown key\"}");
        else respond(exchange, 200, "\"" + address + "\"");
    }
}
