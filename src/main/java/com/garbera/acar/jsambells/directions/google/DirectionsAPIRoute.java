package com.garbera.acar.jsambells.directions.google;

import com.google.android.maps.GeoPoint;
import com.garbera.acar.jsambells.directions.RouteAbstract;

/**
 * Route object used by the Directions API.
 */
public class DirectionsAPIRoute extends RouteAbstract {
    /**
     * Appends the point to the end of the route's path.
     */
    public void addGeoPoint(GeoPoint geoPoint) {
        path.add(geoPoint);
    }
}
