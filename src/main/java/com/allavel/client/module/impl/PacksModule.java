package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/** HUD panel: the resource packs in use. */
public final class PacksModule extends HudModule {

    public PacksModule() {
        super("packs", Category.HUD, "pack", false, new HudPlacement(Anchor.TOP_LEFT, 4, 40, 1.0));
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
