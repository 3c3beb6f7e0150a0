// Stand-in for the Flic 2 button library's button: a paired button that, once connected, reports
// its clicks and holds to its listeners. Only the members the app calls, and press() for the
// button itself, are here.
package io.flic.flic2libandroid;

import java.util.ArrayList;
import java.util.List;

public class Flic2Button {
    private final String address;
    private final List<Flic2ButtonListener> listeners = new ArrayList<>();
    private boolean connected;

    public Flic2Button(String address) {
        this.address = address;
    }

    public void connect() {
        connected = true;
    }

    public void addListener(Flic2ButtonListener listener) {
        listeners.add(listener);
    }

    /** The button is pressed: while connected, its listeners hear of the click or hold. */
    public void press(boolean isSingleClick, boolean isDoubleClick, boolean isHold) {
        if (!connected) return;
        for (Flic2ButtonListener listener : new ArrayList<>(listeners)) {
            listener.onButtonSingleOrDoubleClickOrHold(this, false, isSingleClick, 0, isDoubleClick, isHold);
        }
    }

    @Override
    public String toString() {
        return address;
    }
}
