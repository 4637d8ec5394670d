package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/** HUD panel: the sidebar scoreboard. */
public final class ScoreboardModule extends HudModule {

    public ScoreboardModule() {
        super("scoreboard", Category.HUD, "hud", false, new HudPlacement(Anchor.CENTER_RIGHT, -4, 0, 1.0));
    }

    /**
     * The sidebar objective the game is about to draw; true when this panel draws it instead, so
     * vanilla skips it.
     */
    public boolean sidebar(Object objective) {
        // SCAFFOLD
        return false;
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
