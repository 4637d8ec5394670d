// Stand-in for the game: a game mode.
package net.minecraft;

public enum class_1934 {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    /**
     * Out-of-range ids throw here; the game returns survival.
     */
    public static class_1934 method_8384(int id) { return values()[id]; }
}
