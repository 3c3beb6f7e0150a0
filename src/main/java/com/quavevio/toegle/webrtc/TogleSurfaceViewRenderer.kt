/*
 * Extends WebRTC's SurfaceViewRenderer to remember the rotation of the latest frame while keeping
 * the base class's layout handling.
 */
package com.quavevio.toegle.webrtc

import android.content.Context
import android.util.AttributeSet
import org.webrtc.SurfaceViewRenderer

class TogleSurfaceViewRenderer(context: Context, attrs: AttributeSet) : SurfaceViewRenderer(context, attrs) {

    /**
     * Stays 0 until the first resolution change is reported, then holds the most recent rotation
     * value.
     */
    var frameRotation: Int = 0

    override fun onFrameResolutionChanged(videoWidth: Int,
                                          videoHeight: Int,
                                          rotation: Int) {
        super.onFrameResolutionChanged(videoWidth, videoHeight, rotation)
        frameRotation = rotation
    }
}
