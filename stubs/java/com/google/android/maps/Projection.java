// Stand-in for Google Maps for Android v1 (com.google.android.maps): converts between map
// points and view pixels with a plain equirectangular projection (256 * 2^zoom pixels for
// 360 degrees, the map centre at the middle of the view).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, mapView.getZoomLevel()) / 360.0;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) out = new Point();
        GeoPoint center = mapView.getMapCenter();
        double scale = pixelsPerDegree();
        double dx = (in.getLongitudeE6() - (double) center.getLongitudeE6()) / 1E6 * scale;
        // Latitude scales linearly here, unlike the library's Mercator projection, so north-south
        // pixel positions match a real map only near the equator.
        double dy = (in.getLatitudeE6() - (double) center.getLatitudeE6()) / 1E6 * scale;
        // (int) of a double saturates, so far-away points stay at the int limits.
        out.x = (int) Math.rint(mapView.getWidth() / 2 + dx);
        out.y = (int) Math.rint(mapView.getHeight() / 2 - dy);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mapView.getMapCenter();
        double scale = pixelsPerDegree();
        double lon = (x - mapView.getWidth() / 2) / scale;
        double lat = (mapView.getHeight() / 2 - y) / scale;
        return new GeoPoint((int) Math.rint(center.getLatitudeE6() + lat * 1E6),
                (int) Math.rint(center.getLongitudeE6() + lon * 1E6));
    }
}
