// Stand-in for the WebRTC Android library (not served here; the camera and the call's far end are
// not on these machines). Only the members the app calls; nothing is streamed.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that frames are rendered to. Each frame listener gets the next frame once, scaled, on the
 * main thread; a change of frame size or rotation is reported to onFrameResolutionChanged.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final List<Object[]> frameListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int frameWidth = -1;
    private int frameHeight = -1;
    private int frameRotation = -1;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.add(new Object[] {listener, scale});
        }
    }

    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
    }

    /**
     * Nothing is drawn on the view in this stub, unlike WebRTC's SurfaceViewRenderer, which
     * renders every frame to its surface through EGL after init; here a frame only feeds the
     * listeners and onFrameResolutionChanged, whose body is empty.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        Bitmap bitmap = frame.getBitmap();
        List<Object[]> listeners;
        synchronized (frameListeners) {
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        mainHandler.post(() -> {
            if (bitmap.getWidth() != frameWidth || bitmap.getHeight() != frameHeight || frame.getRotation() != frameRotation) {
                frameWidth = bitmap.getWidth();
                frameHeight = bitmap.getHeight();
                frameRotation = frame.getRotation();
                onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
            }
            for (Object[] entry : listeners) {
                float scale = (Float) entry[1];
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                ((EglRenderer.FrameListener) entry[0]).onFrame(scaled);
            }
        });
    }

    public void release() {
        synchronized (frameListeners) {
            frameListeners.clear();
        }
    }
}
