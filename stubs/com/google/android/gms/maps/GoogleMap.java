// Stand-in for Google Maps' GoogleMap (see MapView): keeps the markers on the map and where its
// camera looks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        // This is null until moveCamera is called, unlike the real map, which always has a camera
        // position.
        return cameraPosition;
    }

    /** The markers now on the map (the real map doesn't list them): for tests. */
    public List<Marker> markersForTest() {
        return new ArrayList<>(markers);
    }
}
