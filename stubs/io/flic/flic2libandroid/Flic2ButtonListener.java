// Stand-in for the Flic 2 button library's button listener, in the form the app implements.
package io.flic.flic2libandroid;

public interface Flic2ButtonListener {
    void onButtonSingleOrDoubleClickOrHold(Flic2Button button, boolean wasQueued, boolean isSingleClick,
                                           long timeDiff, boolean isDoubleClick, boolean isHold);
}
