/*
 * Turns a running press count into an on/off toggle. `update` compares each count with the one it
 * saw before, and `release` resets things so the next `update` only records a baseline.
 */
package com.allavel.client.core.input;

import java.util.Objects;

/**
 * Tap-to-latch on a key's running press count: each new press flips the latch. The first count
 * seen for a key name, after a change of name or after {@link #release()}, is only a baseline, so
 * presses made meanwhile never latch.
 */
public final class KeyLatch {
    private String name;
    private int baseline;
    private boolean latched;

    /** Feeds the key's press count and returns whether the key is latched. */
    public boolean update(String keyName, int pressCount) {
        if (name == null || !Objects.equals(name, keyName)) {
            name = keyName;
        } else if (((pressCount - baseline) & 1) != 0) {
            latched = !latched;
        }
        baseline = pressCount;
        return latched;
    }

    /** Unlatches and forgets the baseline. */
    public void release() {
        latched = false;
        name = null;
    }
}
