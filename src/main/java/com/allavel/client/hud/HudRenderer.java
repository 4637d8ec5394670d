package com.allavel.client.hud;

import com.allavel.client.platform.Canvas;

/** Draws the HUD panels and the world overlays of the modules, once per frame. */
public final class HudRenderer {

    private HudRenderer() {}

    /** Once per HUD render, before any pass. */
    public static void beginFrame() {
        // SCAFFOLD
    }

    /** Just before chat and the tab list; may run twice in a frame. */
    public static void renderBeneathChat(Canvas c) {
        // SCAFFOLD
    }

    /** The last HUD pass. */
    public static void renderAtEnd(Canvas c) {
        // SCAFFOLD
    }
}
