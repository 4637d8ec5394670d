// Stand-in for the game: a horizontal direction, in yaw order.
package net.minecraft;

import java.util.Locale;

public enum class_2350 {
    /**
     * Lacks the game's down and up, which come first there.
     */
    SOUTH, WEST, NORTH, EAST;

    public String method_10151() { return name().toLowerCase(Locale.ROOT); }
}
