package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/** HUD panel: the server address and message of the day. */
public final class ServerModule extends HudModule {

    public ServerModule() {
        super("server", Category.HUD, "server", false, new HudPlacement(Anchor.TOP_LEFT, 4, 76, 1.0));
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
