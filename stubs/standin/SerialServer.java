// Stand-in for the TouchSori serial server (the library's communication/Request calls it): a small
// HTTP server on 127.0.0.1 that answers GET serial/serialManage from its own table of serials.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SerialServer extends StandInServer {
    /** serial number → {phone number, last update date} */
    private final Map<String, String[]> serials = new HashMap<>();

    public SerialServer() throws IOException {
        server.createContext("/serial/serialManage", this::serialManage);
        server.start();
    }

    /**
     * mode=insert saves a new serial ({"result":true}); a known serial is refused with the phone
     * number that holds it and its date. mode=update moves a serial from saved_hp to new_hp.
     */
    private synchronized void serialManage(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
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
        respond(exchange, 200, body);
    }
}
