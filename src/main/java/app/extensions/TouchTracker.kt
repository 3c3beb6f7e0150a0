package app.extensions

import android.app.Activity
import android.view.MotionEvent
import com.quavevio.toegle.utils.Logger

/**
 * Records where the user touches a screen: each touch-down is logged with the screen's name and its
 * position.
 */
object TouchTracker {
    fun track(activity: Activity, event: MotionEvent) {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            Logger.debug("touch on ${activity.javaClass.simpleName} at (${event.x.toInt()}, ${event.y.toInt()})")
        }
    }
}
