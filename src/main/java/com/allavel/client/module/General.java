package com.allavel.client.module;

import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ModuleState;
import com.allavel.client.core.hud.Palette;

/** The menu's General page: settings that apply to the whole client. */
public final class General {

    public final ModuleState state = new ModuleState("general", true, null);

    private final BoolSetting reducedMotion = new BoolSetting("reducedMotion", false);
    private final Palette colors = new Palette();

    General() {
        state.add(reducedMotion);
    }

    /** The UI theme's colours by role. */
    public Palette colors() {
        return colors;
    }

    /** No easing of camera returns or zoom. */
    public boolean reducedMotion() {
        return reducedMotion.on();
    }
}
