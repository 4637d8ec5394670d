package com.allavel.client.hud;

import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.hud.Rect;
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

    /** Where a panel of the given unscaled size draws for a placement, on a screen of the given size. */
    public static Rect rect(HudPlacement placement, int panelW, int panelH, int screenW, int screenH) {
        // SCAFFOLD
        return null;
    }

    /** The placement (nearest anchor and its offset) that puts a panel at this scaled screen rect. */
    public static HudPlacement placementFor(Rect scaled, double scale, int screenW, int screenH) {
        // SCAFFOLD
        return null;
    }

    /** The last HUD pass. */
    public static void renderAtEnd(Canvas c) {
        // SCAFFOLD
    }
}
