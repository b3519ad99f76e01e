// Stand-in for Google Maps for Android v1 (com.google.android.maps): something drawn over a
// MapView that may answer taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    /** Called twice per frame by the MapView: shadow pass first, then the normal pass. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Offered a tap on the map; returns true when the overlay handled it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
