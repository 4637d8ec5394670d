package com.allavel.client.feature;

import com.allavel.client.platform.Game;

/** The recorded world map: tiles per world and dimension, sampled from loaded chunks. */
public final class WorldMapData {

    private WorldMapData() {}

    public static boolean available() {
        // SCAFFOLD
        return false;
    }

    public static void setStorageLimitMb(int megabytes) {
        // SCAFFOLD
    }

    /** Records around the player while {@code record} holds; cheap otherwise. */
    public static void tick(Game game, boolean record) {
        // SCAFFOLD
    }

    /** Flushes what is recorded, at client stop. */
    public static void shutdown() {
        // SCAFFOLD
    }
}
