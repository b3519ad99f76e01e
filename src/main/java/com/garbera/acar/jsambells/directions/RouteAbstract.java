/*
 * Route model: legs are appended in order, and the path drawn is a separate list of points that
 * subclasses fill.
 */
package com.garbera.acar.jsambells.directions;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route: its legs and the path drawn on the map.
 */
public abstract class RouteAbstract {

    public enum RoutePathSmoothness {
        ROUGH, FINE
    }

    protected List<LegAbstract> legs = new ArrayList<LegAbstract>();
    protected List<GeoPoint> path = new ArrayList<GeoPoint>();

    public void addLeg(LegAbstract leg) {
        legs.add(leg);
    }

    /**
     * FINE gives every point of the path. ROUGH gives every other point, always keeping the
     * first and the last.
     */
    public List<GeoPoint> getGeoPointPath(RoutePathSmoothness smoothness) {
        // FINE hands back the route's own list, not a copy.
        if (smoothness == RoutePathSmoothness.FINE) return path;
        List<GeoPoint> rough = new ArrayList<GeoPoint>();
        for (int i = 0; i < path.size(); i += 2) {
            rough.add(path.get(i));
        }
        // An even count ends on an odd index that the loop skipped: 4 points give 0 and 2 from the
        // loop, then 3. An empty path gives an empty list.
        if (path.size() % 2 == 0 && path.size() > 0) rough.add(path.get(path.size() - 1));
        return rough;
    }
}
