// Stand-in for the WebRTC Android library (not served here; the camera and the call's far end are
// not on these machines). Only the members the app calls; nothing is streamed.
// Writes the frames it gets to a YUV4MPEG2 (.y4m) file, as the library's recorder does.
package org.webrtc;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VideoFileRenderer implements VideoSink {
    private final FileOutputStream out;
    private final int width;
    private final int height;

    public VideoFileRenderer(String outputFile, int outputFileWidth, int outputFileHeight, Object sharedContext) throws IOException {
        // An odd size is rounded down to even here (641 becomes 640), unlike WebRTC's
        // VideoFileRenderer, which throws IllegalArgumentException for an uneven width or height.
        width = outputFileWidth & ~1;
        height = outputFileHeight & ~1;
        out = new FileOutputStream(outputFile);
        out.write(("YUV4MPEG2 C420 W" + width + " H" + height + " Ip F30:1 A1:1\n").getBytes(StandardCharsets.US_ASCII));
    }

    /** Scales the frame to the file's size and writes it as I420 (BT.601). */
    @Override
    public synchronized void onFrame(VideoFrame frame) {
        Bitmap bitmap = Bitmap.createScaledBitmap(frame.getBitmap(), width, height, true);
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int u = width * height;
        int v = u + u / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = argb[y * width + x];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int i = (y / 2) * (width / 2) + x / 2;
                    yuv[u + i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[v + i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        try {
            out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
            out.write(yuv);
        } catch (IOException e) {
            Logging.d("VideoFileRenderer", "Write failed: " + e.getMessage());
        }
    }

    public synchronized void release() {
        try {
            out.close();
        } catch (IOException e) {
            Logging.d("VideoFileRenderer", "Close failed: " + e.getMessage());
        }
    }
}
