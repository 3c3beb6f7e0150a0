// Stand-in for the Flic (v1) library's FlicButton (see FlicManager).
package io.flic.lib;

public class FlicButton {
    private final String address;
    private int broadcastFlags;

    FlicButton(String address) {
        this.address = address;
    }

    /** Which button events the Flic app broadcasts to this app. */
    public void registerListenForBroadcast(int flags) {
        // The flags are only stored; nothing is broadcast here.
        broadcastFlags = flags;
    }
}
