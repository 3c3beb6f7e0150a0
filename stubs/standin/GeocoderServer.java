// Stand-in for the Kakao-style geocoder (GeoCoderRepository calls it): an HTTP server on 127.0.0.1
// that answers GET v2/local/geo/coord2regioncode.json by looking the coordinates up in its own
// small table of regions.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class GeocoderServer extends StandInServer {
    /** name, region code, south, north, west, east */
    private static final Object[][] REGIONS = {
        {"서울특별시 중구 명동", "1114055000", 37.555, 37.570, 126.975, 126.995},
        {"서울특별시 강남구 역삼1동", "1168064000", 37.490, 37.510, 127.020, 127.050},
        {"부산광역시 해운대구 우1동", "2635052000", 35.155, 35.175, 129.130, 129.170},
    };

    public GeocoderServer() throws IOException {
        server.createContext("/v2/local/geo/coord2regioncode.json", this::regionCode);
        server.start();
    }

    /** x is the longitude, y the latitude; a point in no region gets no documents. */
    private void regionCode(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        double x = Double.parseDouble(query.getOrDefault("x", "NaN"));
        double y = Double.parseDouble(query.getOrDefault("y", "NaN"));
        StringBuilder documents = new StringBuilder();
        for (Object[] region : REGIONS) {
            if (y >= (double) region[2] && y <= (double) region[3] && x >= (double) region[4] && x <= (double) region[5]) {
                String[] parts = ((String) region[0]).split(" ");
                // Only an H document is given, without region_4depth_name; Kakao's service gives a
                // B and an H document for a point and refuses a request without its KakaoAK key,
                // which is never checked here.
                documents.append("{\"region_type\":\"H\",\"address_name\":\"").append(region[0])
                        .append("\",\"region_1depth_name\":\"").append(parts[0])
                        .append("\",\"region_2depth_name\":\"").append(parts[1])
                        .append("\",\"region_3depth_name\":\"").append(parts[2])
                        .append("\",\"code\":\"").append(region[1]).append("\",\"x\":").append(x).append(",\"y\":").append(y).append("}");
            }
        }
        int count = documents.length() == 0 ? 0 : 1;
        respond(exchange, 200, "{\"meta\":{\"total_count\":" + count + "},\"documents\":[" + documents + "]}");
    }
}
