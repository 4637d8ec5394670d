/*
 * An Integer setting read as a packed ARGB value; accept is inherited, so any int is taken.
 */
package com.allavel.client.core.config;

/** An ARGB colour; the alpha channel counts. */
public final class ColorSetting extends Setting<Integer> {
    public ColorSetting(String key, int argb) {
        super(key, argb);
    }

    public int argb() {
        return get();
    }
}
