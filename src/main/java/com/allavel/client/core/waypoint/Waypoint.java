/*
 * A mutable waypoint whose public fields are filled and written one by one when waypoints are
 * stored as JSON.
 */
package com.allavel.client.core.waypoint;

/** A named block position in one dimension. */
public final class Waypoint {

    public String name;
    public int x;
    public int y;
    public int z;
    /** Dimension id, e.g. {@code minecraft:overworld}. */
    public String dimension;
    /** RGB, no alpha. */
    public int color;
    /** Set on waypoints made where the player died. */
    public boolean death;
    /** Creation time in epoch milliseconds; 0 when not set. */
    public long created;

    public Waypoint(String name, int x, int y, int z, String dimension, int color) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dimension = dimension;
        this.color = color;
    }

    /** Straight-line distance to the block's centre column at its y, where the beacon stands. */
    public double distanceTo(double px, double py, double pz) {
        // The 0.5 offsets aim at the middle of the block in x and z, while y stays at the block's
        // base: a player at (10.5, 64, 20.5) is at distance 0 from a waypoint at (10, 64, 20).
        double dx = x + 0.5 - px;
        double dy = y - py;
        double dz = z + 0.5 - pz;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
