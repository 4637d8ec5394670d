/*
 * Turns the in-game press counts kept by Keys into one-shot events for a key setting, by
 * remembering the bound name and the count seen at the last call.
 */
package com.allavel.client.input;

import com.allavel.client.core.config.KeySetting;

/** Reports each in-game press of a key setting once; a changed bind starts counting afresh. */
public final class KeyTrigger {

    private final KeySetting key;
    private String name;
    private int seen;

    public KeyTrigger(KeySetting key) {
        this.key = key;
    }

    /** True once per press of the bound key since the last call. */
    public boolean pressed() {
        String now = key.name();
        int count = Keys.inGamePressCount(now);
        // The first call, and the first call after the bind changes, only record the count, so
        // presses made before then never fire.
        boolean pressed = now.equals(name) && count != seen;
        name = now;
        seen = count;
        return pressed;
    }
}
