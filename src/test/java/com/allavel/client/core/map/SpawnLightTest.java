/*
 * Tests SpawnLight.classify: any block light gives 0, and with none the sky light picks 1 at 15 or
 * 2 at 7.
 */
package com.allavel.client.core.map;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SpawnLightTest {
    @Test
    void spawnLightClassifiesByBlockThenSkyLight() {
        assertEquals(0, SpawnLight.classify(1, 0, 0));
        assertEquals(1, SpawnLight.classify(0, 15, 0));
        assertEquals(2, SpawnLight.classify(0, 7, 0));
    }
}
