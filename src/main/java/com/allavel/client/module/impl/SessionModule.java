package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.info.SessionStats;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/** HUD panel: this session's play time, deaths, blocks mined and distance travelled. */
public final class SessionModule extends HudModule {

    private final SessionStats stats = new SessionStats();

    public SessionModule() {
        super("session", Category.HUD, "play", false, new HudPlacement(Anchor.TOP_RIGHT, -4, 60, 1.0));
    }

    public SessionStats stats() {
        return stats;
    }

    /** A block the player broke. */
    public void blockMined() {
        stats.blockMined();
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
