package com.zenrelio.dllw.utils;

/**
 * Route samples for the result curves.
 */
public class RouteData {

    /** One chart sample of a route section. */
    public static class SpeedSegment {
        public int value;

        public SpeedSegment(int value) {
            this.value = value;
        }
    }
}
