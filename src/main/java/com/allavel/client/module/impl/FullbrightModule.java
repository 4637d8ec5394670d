/*
 * While enabled, replaces the game's gamma with the strength setting divided by 100; the bound key
 * toggles the module on each press.
 */
package com.allavel.client.module.impl;

import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.input.KeyTrigger;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Game;

public final class FullbrightModule extends com.allavel.client.module.Module {
    private final NumberSetting strength = setting(new NumberSetting("strength", 1000, 100, 1500, 50, "%"));
    private final KeySetting toggleKey = setting(new KeySetting("toggleKey", KeySetting.UNBOUND));
    private final KeyTrigger trigger = new KeyTrigger(toggleKey);

    public FullbrightModule() {
        super("fullbright", Category.VISUAL, "fullbright", false, null);
    }

    @Override
    public void tick(Game game) {
        if (trigger.pressed()) toggle();
    }

    /**
     * With the default 1000% the gamma becomes 10.0, and the slider range maps to 1.0–15.0. When
     * disabled, the gamma passed in is returned unchanged.
     */
    public double modifyGamma(double gamma) {
        // While enabled, the strength slider sets the gamma as a percentage.
        return enabled() ? strength.get().doubleValue() / 100.0 : gamma;
    }
}
