/*
 * Shared types for directions requests: the single travel mode, and the callback that receives
 * either a route with its mode or a failure.
 */
package com.garbera.acar.jsambells.directions;

/**
 * Base of the directions parsers: the travel mode and the listener that gets the route.
 */
public abstract class ParserAbstract {

    public enum Mode {
        DRIVING
    }

    public interface IDirectionsListener {
        void onDirectionsAvailable(RouteAbstract route, Mode mode);

        void onDirectionsNotAvailable();
    }
}
