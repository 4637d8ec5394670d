package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/** HUD panel: position, facing and biome. */
public final class CoordsModule extends HudModule {

    public CoordsModule() {
        super("coords", Category.HUD, "coords", false, new HudPlacement(Anchor.TOP_LEFT, 4, 4, 1.0));
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
