/*
 * Pure helper that ranks how dangerous a cell is for spawns, from its light levels.
 */
package com.allavel.client.core.map;

/** Whether hostile mobs can spawn in a cell, from its raw light levels (0..15). */
public final class SpawnLight {
    private SpawnLight() {}

    /**
     * 0 when block light above {@code blockLimit} keeps mobs away, 1 when only the night's
     * darkness lets them spawn (sky light above 7), 2 when they can spawn at any time.
     */
    public static int classify(int blockLight, int skyLight, int blockLimit) {
        // Block light is checked first. Block 9 with limit 7 gives 0 even at sky 0, and block 3
        // with sky 15 gives 1.
        return blockLight > blockLimit ? 0 : skyLight > 7 ? 1 : 2;
    }
}
