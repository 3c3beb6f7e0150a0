// Stand-in for the Flic (v1) library's FlicManager: the Flic app and its buttons are not on these
// machines. Only the members the app calls are here.
package io.flic.lib;

import android.content.Context;

import listeners.ResultListener;

public class FlicManager {
    private static FlicManager instance;

    /** Hands the one manager to the callback, as the library does once it is initialized. */
    public static void getInstance(Context context, ResultListener callback) {
        if (instance == null) instance = new FlicManager();
        callback.onResult(instance);
    }
}
