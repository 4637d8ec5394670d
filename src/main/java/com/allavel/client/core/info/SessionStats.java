/*
 * Counts deaths, mined blocks and distance through outside calls and measures play time from the
 * object's creation. Static helpers format the duration and distance for display.
 */
package com.allavel.client.core.info;

import java.util.Locale;

/** Tallies of the current play session: time played, deaths, blocks mined and distance moved. */
public final class SessionStats {
    private final long start = System.currentTimeMillis();
    private int deaths;
    private int blocksMined;
    private double distance;

    public void blockMined() {
        blocksMined++;
    }

    public void died() {
        deaths++;
    }

    /** Adds the blocks moved since the last call. */
    public void moved(double blocks) {
        distance += blocks;
    }

    public long playedMs() {
        return System.currentTimeMillis() - start;
    }

    public int deaths() {
        return deaths;
    }

    public int blocksMined() {
        return blocksMined;
    }

    public double distance() {
        return distance;
    }

    /** "m:ss", or "h:mm:ss" from an hour on. */
    public static String duration(long ms) {
        // A negative time shows as "0:00".
        long s = Math.max(0, ms) / 1000;
        // 3725000 ms is 3725 s, shown as "1:02:05"; 59 minutes shows as "59:00".
        return s >= 3600 ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    /** "123 m", or "1.2 km" from a kilometre on. */
    public static String distance(double blocks) {
        // Below 1000 blocks the value is truncated, so 999.9 shows "999 m"; 1234 shows "1.2 km".
        return blocks >= 1000 ? String.format(Locale.ROOT, "%.1f km", blocks / 1000)
                : String.format(Locale.ROOT, "%d m", (long) blocks);
    }
}
