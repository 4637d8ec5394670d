package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/** HUD panel: the active status effects. */
public final class EffectsModule extends HudModule {

    public EffectsModule() {
        super("effects", Category.HUD, "visuals", false, new HudPlacement(Anchor.TOP_RIGHT, -4, 4, 1.0));
    }

    /** Whether the vanilla effect icons are hidden, because this panel shows them. */
    public boolean hidesVanilla() {
        // SCAFFOLD
        return false;
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
