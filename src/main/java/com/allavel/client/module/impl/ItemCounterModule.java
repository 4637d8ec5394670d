package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/** HUD panel: how many totems, golden apples, pearls and held items the player carries. */
public final class ItemCounterModule extends HudModule {

    public ItemCounterModule() {
        super("itemcounter", Category.HUD, "itemcounter", false, new HudPlacement(Anchor.CENTER_LEFT, 4, 0, 1.0));
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
