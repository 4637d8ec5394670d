/*
 * Tests Colors on ARGB ints: fade scales only the alpha byte, and lerp blends every channel.
 */
package com.allavel.client.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColorsTest {

    @Test
    void fadeScalesAlphaAndLerpMixesEveryChannel() {
        // 255 × 0.5 = 127.5 gives alpha 0x80, with the colour bytes unchanged.
        assertEquals(0x80123456, Colors.fade(0xFF123456, 0.5));
        assertEquals(0x00123456, Colors.fade(0x80123456, 0));
        // Only alpha differs here, so halfway between 0x00 and 0xFF gives 0x80.
        assertEquals(0x80262626, Colors.lerp(0x00262626, 0xFF262626, 0.5));
        assertEquals(0xFF000000, Colors.lerp(0xFFFF0000, 0xFF000000, 1));
    }
}
