/*
 * Tests ZoomMath. approach eases the zoom toward a target without passing it. scroll steps the
 * zoom up or down and clamps it to bounds. sensitivityForZoom lowers sensitivity as zoom rises.
 */
package com.allavel.client.core.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZoomMathTest {
    @Test
    void easesTowardTargetWithoutOvershoot() {
        // A short step moves only part of the way from 1 toward 4.
        double z = ZoomMath.approach(1, 4, 0.05, 14);
        assertTrue(z > 1 && z < 4);
        // A longer step, 0.25 against 0.05, gets within 0.1 of 4 yet stays below it.
        assertEquals(4, ZoomMath.approach(1, 4, 0.25, 14), 0.1);
        assertTrue(ZoomMath.approach(1, 4, 0.25, 14) < 4);
    }

    @Test
    void scrollStepsAndClamps() {
        assertTrue(ZoomMath.scroll(4, 1, 1.5, 50) > 4);
        assertTrue(ZoomMath.scroll(4, -1, 1.5, 50) < 4);
        // Stepping up from 49 clamps to the maximum 50, and stepping down from 1.6 clamps to the
        // minimum 1.5.
        assertEquals(50, ZoomMath.scroll(49, 1, 1.5, 50));
        assertEquals(1.5, ZoomMath.scroll(1.6, -1, 1.5, 50));
    }

    @Test
    void sensitivityDropsWithZoom() {
        // At zoom 4 the factor is 1/4.
        assertEquals(0.25, ZoomMath.sensitivityForZoom(1, 4));
    }
}
