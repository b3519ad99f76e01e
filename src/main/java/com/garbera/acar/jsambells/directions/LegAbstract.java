/*
 * Route leg that holds its steps in the order they are added; subclasses share the list through
 * the protected field.
 */
package com.garbera.acar.jsambells.directions;

import java.util.ArrayList;
import java.util.List;

/**
 * A leg of a route, between two waypoints: its steps.
 */
public abstract class LegAbstract {

    protected List<StepAbstract> steps = new ArrayList<StepAbstract>();

    public void addStep(StepAbstract step) {
        steps.add(step);
    }
}
