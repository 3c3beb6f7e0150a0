package kr.co.alravel.touchsorilibrary.common;

/**
 * Service state. App.isServiceRunning treats only START as running.
 */
public enum Status {

    START,                              // Start status
    PAUSE,                              // Pause status
    STOP,                               // Stop status
}
