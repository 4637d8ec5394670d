package com.allavel.client.feature;

import com.allavel.client.platform.Game;

/** The recorded world map: tiles per world and dimension, sampled from loaded chunks. */
public final class WorldMapData {

    private WorldMapData() {}

    /** Blocks along one side of a tile; one pixel per block. */
    public static final int TILE = 128;

    /**
     * The texture handle of the recorded tile at tile coordinates (tileX, tileZ) of this dimension of
     * the current world, uploaded through Platform.mapTextures(); null where nothing is recorded.
     */
    public static Object tile(String dimension, int tileX, int tileZ) {
        // SCAFFOLD
        return null;
    }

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
