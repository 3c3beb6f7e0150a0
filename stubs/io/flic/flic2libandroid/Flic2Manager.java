// Stand-in for the Flic 2 button library's manager: the buttons and the Bluetooth link to them are
// not on these machines. It keeps the paired buttons; only the members the app calls are here.
package io.flic.flic2libandroid;

import java.util.ArrayList;
import java.util.List;

public class Flic2Manager {
    private static Flic2Manager instance;
    private final List<Flic2Button> buttons = new ArrayList<>();

    public static synchronized Flic2Manager getInstance() {
        if (instance == null) instance = new Flic2Manager();
        return instance;
    }

    /** The paired buttons; pairing one (as a test does) adds it here. */
    public List<Flic2Button> getButtons() {
        return buttons;
    }
}
