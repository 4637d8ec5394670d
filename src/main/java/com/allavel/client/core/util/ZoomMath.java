/*
 * Pure static helpers for zoom values; callers keep all the state and pass time steps in seconds.
 */
package com.allavel.client.core.util;

/** The arithmetic of zooming: easing, sensitivity and scroll steps. */
public final class ZoomMath {
    /** Each scroll notch multiplies or divides the zoom by this. */
    private static final double SCROLL_STEP = 1.2;

    private ZoomMath() {}

    /** Moves {@code current} toward {@code target}, closing the gap exponentially at the rate. */
    public static double approach(double current, double target, double dt, double ratePerSecond) {
        // The fraction of the gap closed is 1 - e^(-rate*dt), so the result does not depend on
        // frame rate. At rate 10 and dt 0.05 about 39% closes, and two such steps close as much as
        // one step of 0.1.
        return current + (target - current) * (1 - Math.exp(-ratePerSecond * dt));
    }

    /** The sensitivity that keeps the on-screen turn speed the same at this zoom. */
    public static double sensitivityForZoom(double base, double zoom) {
        return zoom > 1 ? base / zoom : base;
    }

    /** One notch in or out (the sign of {@code direction}), within [min, max]. */
    public static double scroll(double target, double direction, double min, double max) {
        // signum makes each call exactly one notch however large direction is, and a zero
        // direction multiplies by 1 and only clamps. At 2.0, a notch in gives 2.4.
        double next = target * Math.pow(SCROLL_STEP, Math.signum(direction));
        return Math.max(min, Math.min(max, next));
    }
}
