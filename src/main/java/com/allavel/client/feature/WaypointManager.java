package com.allavel.client.feature;

import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.platform.Game;

import java.util.List;

/** The waypoints of the current world, kept per world key and saved as they change. */
public final class WaypointManager {

    private WaypointManager() {}

    public static void tick(Game game) {
        // SCAFFOLD
    }

    /** Every waypoint of the world, all dimensions. */
    public static List<Waypoint> all() {
        // SCAFFOLD
        return List.of();
    }

    public static List<Waypoint> in(String dimension) {
        // SCAFFOLD
        return List.of();
    }

    /** A new waypoint at the player's block, not yet added. */
    public static Waypoint atPlayer(Game game, String name) {
        // SCAFFOLD
        return null;
    }

    /** False when the waypoint is refused. */
    public static boolean add(Waypoint waypoint) {
        // SCAFFOLD
        return false;
    }

    /** Whether a world is loaded to keep waypoints for. */
    public static boolean available() {
        // SCAFFOLD
        return false;
    }

    /** The colour for the next waypoint, RGB. */
    public static int nextColor() {
        // SCAFFOLD
        return 0;
    }
}
