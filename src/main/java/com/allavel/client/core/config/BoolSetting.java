/*
 * A Boolean setting whose toggle flips the current value through set.
 */
package com.allavel.client.core.config;

public final class BoolSetting extends Setting<Boolean> {
    public BoolSetting(String key, boolean def) {
        super(key, def);
    }

    public boolean on() {
        return get();
    }

    public void toggle() {
        set(!get());
    }
}
