/*
 * Maps each theme role to a colour setting and reads the setting's current ARGB on every pick. A
 * recoloured setting therefore shows at once, without rebuilding the palette.
 */
package com.allavel.client.core.hud;

import com.allavel.client.core.config.ColorSetting;

import java.util.EnumMap;
import java.util.Map;

/**
 * The theme's colours by role, read from colour settings so recolouring applies at once.
 */
public final class Palette {
    public enum Role { HOSTILE, CAUTION, PLAYER, GOOD, WARNING, DANGER, DEATH }

    private final Map<Role, ColorSetting> colors;

    public Palette(Map<Role, ColorSetting> colors) {
        // EnumMap's copy constructor rejects an empty map that is not itself an EnumMap, so an
        // empty input gets a fresh map instead. Either way the palette owns its map but shares the
        // setting objects.
        this.colors = colors.isEmpty() ? new EnumMap<>(Role.class) : new EnumMap<>(colors);
    }

    /** The theme's ARGB colour for the role, or the fallback when the theme has none. */
    public int pick(Role role, int fallbackArgb) {
        ColorSetting c = colors.get(role);
        return c == null ? fallbackArgb : c.argb();
    }
}
