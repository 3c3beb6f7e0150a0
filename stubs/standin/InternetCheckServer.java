// Stand-in for the internet check that the cradle setup screen makes (by default
// http://clients3.google.com/generate_204): an HTTP server on 127.0.0.1 that answers
// GET generate_204 with 204 and no body, as the real check does when the internet is reachable.
package standin;

import java.io.IOException;

public class InternetCheckServer extends StandInServer {
    public InternetCheckServer() throws IOException {
        server.createContext("/generate_204", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }
}
