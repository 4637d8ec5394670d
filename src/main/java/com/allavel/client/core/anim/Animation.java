/*
 * Eases one double from its current value to a target along an ease-out cubic curve over a fixed
 * duration. The caller passes the clock on every call, so the object keeps no timer. value both
 * computes the position and, once the time is up, sets from to the target, after which it returns
 * the target directly.
 */
package com.allavel.client.core.anim;

/**
 * A value eased towards a target. Times are {@link System#nanoTime()} values, durations in
 * milliseconds. Retargeting starts from the current value; asking for the current target again
 * changes nothing.
 */
public final class Animation {
    private final long durationNanos;
    private double from;
    private double to;
    private long start;

    public Animation(double initial, long durationMs) {
        // For example, 150 ms becomes 150,000,000 ns.
        this.durationNanos = durationMs * 1_000_000L;
        this.from = initial;
        this.to = initial;
    }

    public void animateTo(double target, long nowNanos) {
        if (target == to) return;
        // A retarget mid-way starts from the value at this moment, so the motion has no jump.
        from = value(nowNanos);
        to = target;
        start = nowNanos;
    }

    public double value(long nowNanos) {
        if (from == to) return to;
        // A zero or negative duration finishes at once.
        double t = durationNanos <= 0 ? 1 : (double) (nowNanos - start) / durationNanos;
        if (t >= 1) {
            from = to;
            return to;
        }
        // Math.max turns a time before start into 0; at t = 0.5 the curve gives 1 - 0.125 = 0.875
        // of the distance.
        double eased = 1 - Math.pow(1 - Math.max(0, t), 3); // ease-out cubic
        return from + (to - from) * eased;
    }

    /** The last target asked for. */
    public double target() {
        return to;
    }

    /** Sets value and target at once. */
    public void snapTo(double v) {
        from = v;
        to = v;
    }
}
