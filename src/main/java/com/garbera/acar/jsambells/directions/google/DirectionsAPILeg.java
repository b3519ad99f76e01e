package com.garbera.acar.jsambells.directions.google;

import com.garbera.acar.jsambells.directions.LegAbstract;

/**
 * Leg object used by the Directions API.
 */
public class DirectionsAPILeg extends LegAbstract {}
