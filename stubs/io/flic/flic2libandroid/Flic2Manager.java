// Stand-in for the Flic 2 button library's manager: the buttons and the Bluetooth link to them are
// not on these machines. Each running app has its own, which keeps the paired buttons; only the
// members the app calls are here.
package io.flic.flic2libandroid;

import android.app.ActivityThread;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Flic2Manager {
    private static final Map<Application, Flic2Manager> instances = new WeakHashMap<>();
    private final List<Flic2Button> buttons = new ArrayList<>();

    public static synchronized Flic2Manager getInstance() {
        return instances.computeIfAbsent(ActivityThread.currentApplication(), app -> new Flic2Manager());
    }

    /** The paired buttons; pairing one (as a test does) adds it here. */
    public List<Flic2Button> getButtons() {
        return buttons;
    }
}
