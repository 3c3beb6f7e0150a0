// Stand-in for the Flic (v1) library's FlicManager: the Flic app and its buttons are not on these
// machines. The Flic app's grab result hands the button over as that app would: its address under
// the extra "button_address"; a result without one grabbed nothing. Only the members the app calls.
package io.flic.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import listeners.ResultListener;

public class FlicManager {
    private static FlicManager instance;

    /** Hands the one manager to the callback, as the library does once it is initialized. */
    public static void getInstance(Context context, ResultListener callback) {
        if (instance == null) instance = new FlicManager();
        callback.onResult(instance);
    }

    /** The button the Flic app grabbed, or null when the grab failed or was cancelled. */
    public FlicButton completeGrabButton(int requestCode, int resultCode, Intent data) {
        String address = data == null ? null : data.getStringExtra("button_address");
        return resultCode == Activity.RESULT_OK && address != null ? new FlicButton(address) : null;
    }
}
