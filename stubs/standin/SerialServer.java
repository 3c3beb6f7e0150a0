// Stand-in for the TouchSori serial server (the library's communication/Request calls it): a small
// HTTP server on 127.0.0.1 that answers GET serial/serialManage from its own table of serials.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SerialServer {
    private final HttpServer server;
    /** serial number → {phone number, last update date} */
    private final Map<String, String[]> serials = new HashMap<>();

    public SerialServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/serial/serialManage", this::serialManage);
        server.start();
    }

    /** The base URL to give the app's server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * mode=insert saves a new serial ({"result":true}); a known serial is refused with the phone
     * number that holds it and its date. mode=update moves a serial from saved_hp to new_hp.
     */
    private synchronized void serialManage(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String serial = query.get("serial_number");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String[] saved = serials.get(serial);
        String body;
        if (serial == null || serial.isEmpty()) {
            body = "{\"result\":false}";
        } else if ("update".equals(query.get("mode"))) {
            boolean moved = saved != null && saved[0].equals(query.get("saved_hp"));
            if (moved) serials.put(serial, new String[] {query.get("new_hp"), now});
            body = "{\"result\":" + moved + "}";
        } else if (saved == null) {
            serials.put(serial, new String[] {query.get("hp"), now});
            body = "{\"result\":true}";
        } else {
            body = "{\"result\":false,\"hp\":\"" + saved[0] + "\",\"update_date\":\"" + saved[1] + "\"}";
            if (saved[0].equals(query.get("hp"))) saved[1] = now;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }
}
