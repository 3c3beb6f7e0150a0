// Stand-in for Google Play services location (not served here). It is backed by Android's
// LocationManager (GPS provider), so fixes come from the device's own location service.
package com.google.android.gms.location;

public class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
