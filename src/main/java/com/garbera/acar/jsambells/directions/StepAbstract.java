/*
 * Step of a route: a pair of map points, set and read through plain accessors, both null until
 * set.
 */
package com.garbera.acar.jsambells.directions;

import com.google.android.maps.GeoPoint;

/**
 * A step of a leg, from its start point to its end point.
 */
public abstract class StepAbstract {

    protected GeoPoint start;
    protected GeoPoint end;

    public void setStart(GeoPoint start) {
        this.start = start;
    }

    public GeoPoint getStart() {
        return start;
    }

    public void setEnd(GeoPoint end) {
        this.end = end;
    }

    public GeoPoint getEnd() {
        return end;
    }
}
