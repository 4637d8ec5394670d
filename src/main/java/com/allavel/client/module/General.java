/*
 * Holds the client-wide settings under the saved state named "general". These are one colour
 * setting per palette role, gathered into the Palette the theme reads, and the reduced-motion
 * switch.
 */
package com.allavel.client.module;

import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.config.ModuleState;
import com.allavel.client.core.hud.Palette;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/** The menu's General page: the theme's colours and the settings for the whole client. */
public final class General {

    /**
     * Enabled by default and with no placement; ModuleRegistry.config saves it ahead of every
     * module.
     */
    public final ModuleState state = new ModuleState("general", true, null);

    private final Palette colors;
    private final BoolSetting reducedMotion;

    General() {
        // One colour per role, saved as "color" + the role's name: GOOD becomes "colorGood".
        int[] defaults = {0xFFFF5555, 0xFFFFAA00, 0xFFFFFFFF, 0xFF55FF55, 0xFFFFFF55, 0xFFFF5555, 0xFFEF4444};
        Map<Palette.Role, ColorSetting> roles = new EnumMap<>(Palette.Role.class);
        for (Palette.Role r : Palette.Role.values()) {
            String name = r.name().charAt(0) + r.name().substring(1).toLowerCase(Locale.ROOT);
            // Settings keep registration order, so the colours come before reducedMotion.
            roles.put(r, state.add(new ColorSetting("color" + name, defaults[r.ordinal()])));
        }
        colors = new Palette(roles);
        reducedMotion = state.add(new BoolSetting("reducedMotion", false));
    }

    /** The theme's colours by role. */
    public Palette colors() {
        return colors;
    }

    /** No easing of camera returns or zoom. */
    public boolean reducedMotion() {
        return reducedMotion.on();
    }
}
