// Stand-in for the Flic 2 button library's button: a paired button that, once connected, reports
// its clicks and holds to its listeners. A button in reach connects at once. Only the members the
// app calls, and press() for the button itself, are here.
package io.flic.flic2libandroid;

import java.util.ArrayList;
import java.util.List;

public class Flic2Button {
    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    /** Connected and verified: the button's events arrive. */
    public static final int CONNECTION_STATE_CONNECTED_READY = 3;

    private final String address;
    private final List<Flic2ButtonListener> listeners = new ArrayList<>();
    private boolean connected;

    public Flic2Button(String address) {
        this.address = address;
    }

    public void connect() {
        connected = true;
    }

    public int getConnectionState() {
        return connected ? CONNECTION_STATE_CONNECTED_READY : CONNECTION_STATE_DISCONNECTED;
    }

    public void addListener(Flic2ButtonListener listener) {
        listeners.add(listener);
    }

    /** The button is pressed: while connected, its listeners hear of the click or hold. */
    public void press(boolean isSingleClick, boolean isDoubleClick, boolean isHold) {
        if (!connected) return;
        for (Flic2ButtonListener listener : new ArrayList<>(listeners)) {
            // Here wasQueued is always false and timeDiff is always 0, whereas the library reports
            // presses queued while disconnected and how long ago they were.
            listener.onButtonSingleOrDoubleClickOrHold(this, false, isSingleClick, 0, isDoubleClick, isHold);
        }
    }

    @Override
    public String toString() {
        return address;
    }
}
