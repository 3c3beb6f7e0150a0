// Stand-in for Google Play services location (not served here). It is backed by Android's
// LocationManager (GPS provider), so fixes come from the device's own location service.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval = 3_600_000L;
    private long fastestInterval = 600_000L;
    private int priority = 102;
    private long expirationDuration;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        // Only stored, since nothing here reads it, whereas Play services chooses how it gets
        // fixes by priority.
        this.priority = priority;
        return this;
    }

    /** Updates end this long after they were requested. */
    public LocationRequest setExpirationDuration(long millis) {
        expirationDuration = millis;
        return this;
    }

    long getInterval() {
        return interval;
    }

    long getExpirationDuration() {
        return expirationDuration;
    }
}
