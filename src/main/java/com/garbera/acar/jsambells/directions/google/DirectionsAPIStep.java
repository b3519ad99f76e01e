package com.garbera.acar.jsambells.directions.google;

import com.garbera.acar.jsambells.directions.StepAbstract;

/**
 * Step object used by the Directions API.
 */
public class DirectionsAPIStep extends StepAbstract {}
