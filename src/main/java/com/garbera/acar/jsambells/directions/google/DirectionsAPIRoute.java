package com.garbera.acar.jsambells.directions.google;

import com.google.android.maps.GeoPoint;
import com.garbera.acar.jsambells.directions.RouteAbstract;

/**
 * Route object used by the Directions API.
 */
public class DirectionsAPIRoute extends RouteAbstract {
    /**
     * Accepts a point and keeps nothing, so the route is unchanged by this call.
     */
    public void addGeoPoint(GeoPoint geoPoint) {

    }
}
