/*
 * Binds a layout holding two frames and two video surface renderers to typed fields. inflate
 * builds the view tree, then bind looks up the four children by id and throws if any one is
 * absent. The root view is kept as a FrameLayout and returned by getRoot.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;


import org.webrtc.SurfaceViewRenderer;


public final class VideoLayoutBinding implements ViewBinding {
    public final FrameLayout firstFrame;

    public final SurfaceViewRenderer firstRenderer;

    private final FrameLayout rootLayout;

    public final FrameLayout secondFrame;

    public final SurfaceViewRenderer secondRenderer;

    private VideoLayoutBinding(FrameLayout rootLayout, FrameLayout firstFrame,
            SurfaceViewRenderer firstRenderer, FrameLayout secondFrame,
            SurfaceViewRenderer secondRenderer) {
        this.rootLayout = rootLayout;
        this.firstFrame = firstFrame;
        this.firstRenderer = firstRenderer;
        this.secondFrame = secondFrame;
        this.secondRenderer = secondRenderer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static VideoLayoutBinding bind(View rootView) {
        FrameLayout firstFrame;
        SurfaceViewRenderer firstRenderer;
        SurfaceViewRenderer secondRenderer;
        FrameLayout secondFrame;
        // id always holds the last id tried, so the exception names the first view that was not
        // found.
        int id;

        id = R.id.first_frame;
        if ((firstFrame = ViewBindings.findChildViewById(rootView, id)) != null){
            id = R.id.first_renderer;
            if ((firstRenderer = ViewBindings.findChildViewById(rootView, id)) != null){
                id = R.id.second_frame;
                if ((secondFrame = ViewBindings.findChildViewById(rootView, id)) != null){
                    id = R.id.second_renderer;
                    if ((secondRenderer = ViewBindings.findChildViewById(rootView, id)) != null){
                        // The cast throws ClassCastException if the root is not a FrameLayout.
                        return new VideoLayoutBinding((FrameLayout)rootView, firstFrame, firstRenderer, secondFrame, secondRenderer);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static VideoLayoutBinding inflate(LayoutInflater inflater) {
        // Inflates detached, with no parent to take layout parameters from.
        return inflate(inflater, null, false);
    }

    public static VideoLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from the
        // parent without adding the view. Attaching is then done by hand, so attachToParent set to
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.video_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
