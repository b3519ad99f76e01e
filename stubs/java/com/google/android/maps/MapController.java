// Stand-in for Google Maps for Android v1 (com.google.android.maps): holds the centre and zoom
// of a MapView (moves are immediate, without animation).
package com.google.android.maps;

public class MapController {

    public static final int MIN_ZOOM = 1;
    public static final int MAX_ZOOM = 21;

    private final MapView mapView;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = MIN_ZOOM;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        if (point == null) return;
        center = point;
        changed();
    }

    public int setZoom(int zoomLevel) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
        changed();
        return zoom;
    }

    GeoPoint getCenter() {
        return center;
    }

    int getZoom() {
        return zoom;
    }

    private void changed() {
        // Children sit on map points, so they move with the map.
        mapView.requestLayout();
        mapView.invalidate();
    }
}
