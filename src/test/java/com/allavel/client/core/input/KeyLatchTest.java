/*
 * Tests KeyLatch, which turns a key name and its press count into an on/off latch that flips once
 * per new press. The first count seen for a name only sets the baseline.
 */
package com.allavel.client.core.input;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KeyLatchTest {

    @Test
    void eachTapFlipsTheLatch() {
        KeyLatch latch = new KeyLatch();
        assertFalse(latch.update("key.keyboard.w", 7), "the first count is a baseline");
        assertTrue(latch.update("key.keyboard.w", 8));
        // The same count again means no new press, so the latch holds.
        assertTrue(latch.update("key.keyboard.w", 8));
        assertFalse(latch.update("key.keyboard.w", 9));
    }

    @Test
    void aNewNameOrAReleaseRebaselines() {
        KeyLatch latch = new KeyLatch();
        latch.update("key.keyboard.w", 0);
        assertTrue(latch.update("key.keyboard.w", 1));
        // Switching to a new name takes its count as the new baseline.
        assertTrue(latch.update("key.keyboard.up", 5), "a changed bind keeps the latch without flipping");
        // After release the latch is off and the next count is only a baseline again.
        latch.release();
        assertFalse(latch.update("key.keyboard.up", 9), "presses made while released do not latch");
        assertTrue(latch.update("key.keyboard.up", 10));
    }
}
