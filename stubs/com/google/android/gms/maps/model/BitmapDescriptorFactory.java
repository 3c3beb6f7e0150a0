// Stand-in for Google Maps' BitmapDescriptorFactory (see MapView).
package com.google.android.gms.maps.model;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
    /** The app's image resource; it must be a bitmap. */
    public static BitmapDescriptor fromResource(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(ActivityThread.currentApplication().getResources(), resourceId);
        if (bitmap == null) throw new IllegalArgumentException("Not a bitmap resource: " + resourceId);
        return new BitmapDescriptor(bitmap);
    }
}
