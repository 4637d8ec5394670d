package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;

/** HUD panel: the movement keys and mouse buttons as they are pressed, with clicks per second. */
public final class KeystrokesModule extends HudModule {

    public KeystrokesModule() {
        super("keystrokes", Category.HUD, "keystrokes", false, new HudPlacement(Anchor.BOTTOM_LEFT, 4, -4, 1.0));
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
