// Stand-in for the DAVV cradle, a Wi-Fi device that the app reaches over TCP: StreamManager through
// the cradle's own access point to hand it the user's network, SocketManager on that network. A
// server on 127.0.0.1 at a free port that speaks the cradle's frame protocol from its own state.
// Frame: B5 62, payload length (u16, little-endian), payload, two checksum bytes over the payload
// (A = sum of the bytes, B = sum of the running A's, both mod 256). Payload: category, command,
// parameter length (u32, big-endian), parameters.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class CradleServer {
    /** A third of the app's 90 s watchdog, which drops a link that has been silent that long. */
    private static final long KEEP_ALIVE_MILLIS = 30000;

    private final ServerSocket server;
    private final ApiServer api;
    private final List<Socket> links = new CopyOnWriteArrayList<>();
    private final Timer keepAlive = new Timer(true);

    /** What the phone sent when it set the cradle up; null until then, and no password for an open network. */
    public volatile String serial, ssid, password;
    /** The cradle's firmware and sensors. */
    public final String version = "1.0.3";
    private final String temperature = "23.5", humidity = "41";
    private volatile String charge = "0";

    /** Once it has a network, the cradle registers its address under its serial at the API server. */
    public CradleServer(ApiServer api) throws IOException {
        this.api = api;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "cradle");
        acceptor.setDaemon(true);
        acceptor.start();
        keepAlive.schedule(new TimerTask() {
            @Override public void run() {
                for (Socket link : links) send(link, 1, 6, sensorData());
            }
        }, KEEP_ALIVE_MILLIS, KEEP_ALIVE_MILLIS);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        keepAlive.cancel();
        server.close();
        for (Socket link : links) link.close();
    }

    public String sensorData() {
        return "temperature=" + temperature + ";humidity=" + humidity + ";charge=" + charge;
    }

    private void accept() {
        try {
            while (true) {
                Socket link = server.accept();
                links.add(link);
                Thread reader = new Thread(() -> serve(link), "cradle link");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void serve(Socket link) {
        try (DataInputStream in = new DataInputStream(link.getInputStream())) {
            while (true) {
                if (in.readUnsignedByte() != 0xB5 || in.readUnsignedByte() != 0x62) continue;
                int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                byte[] payload = new byte[length];
                in.readFully(payload);
                byte[] check = new byte[2];
                in.readFully(check);
                byte[] expected = checksum(payload);
                if (length < 6 || check[0] != expected[0] || check[1] != expected[1]) continue;
                int paramLength = ByteBuffer.wrap(payload, 2, 4).getInt();
                handle(link, payload[0], payload[1], new String(payload, 6, paramLength, StandardCharsets.US_ASCII));
            }
        } catch (IOException closed) {
            links.remove(link);
        }
    }

    private void handle(Socket link, int category, int command, String params) {
        if (category == 0 && command == 4) {
            // The phone's serial for the cradle; the acknowledgement is an empty frame, 12 bytes.
            serial = params;
            send(link, 0, 4, "");
        } else if (category == 0 && command == 2) {
            // The user's network: "ssid\0password", or the SSID alone for an open network.
            int mark = params.indexOf('\0');
            ssid = mark < 0 ? params : params.substring(0, mark);
            password = mark < 0 ? null : params.substring(mark + 1);
            if (api != null) api.register(serial == null ? "" : serial, server.getInetAddress().getHostAddress());
        } else if (category == 0 && command == 1) {
            send(link, 0, 1, version);
        } else if (category == 1 && command == 6) {
            if (!params.isEmpty()) charge = params;
            send(link, 1, 6, sensorData());
        }
    }

    private void send(Socket link, int category, int command, String params) {
        byte[] data = params.getBytes(StandardCharsets.US_ASCII);
        byte[] payload = ByteBuffer.allocate(6 + data.length).put((byte) category).put((byte) command)
                .putInt(data.length).put(data).array();
        byte[] check = checksum(payload);
        byte[] frame = ByteBuffer.allocate(payload.length + 6).put((byte) 0xB5).put((byte) 0x62)
                .put((byte) payload.length).put((byte) (payload.length >> 8)).put(payload).put(check).array();
        try {
            synchronized (link) {
                OutputStream out = link.getOutputStream();
                out.write(frame);
                out.flush();
            }
        } catch (IOException closed) {
            links.remove(link);
        }
    }

    private static byte[] checksum(byte[] payload) {
        int a = 0, b = 0;
        for (byte value : payload) {
            a = (a + (value & 0xFF)) & 0xFF;
            b = (b + a) & 0xFF;
        }
        return new byte[] {(byte) a, (byte) b};
    }
}
