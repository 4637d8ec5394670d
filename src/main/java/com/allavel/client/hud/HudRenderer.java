/*
 * Runs the modules' world marks and HUD panels once per frame, from whichever of two hook points
 * reaches it first. It also converts between panel placements and screen rectangles, for drawing
 * and for the HUD editor. beginFrame clears the drawn flag, and renderBeneathChat and renderAtEnd
 * each draw only while it is still clear. Panels therefore land beneath chat when that pass runs,
 * and otherwise at the end. If beginFrame never runs, framed stays false and renderAtEnd clears
 * the flag itself, so the next frame draws again.
 */
package com.allavel.client.hud;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.module.HudModule;
import com.allavel.client.module.ModuleRegistry;
import com.allavel.client.platform.Canvas;
import com.allavel.client.ui.Toast;

/** Draws the HUD panels and the world overlays of the modules, once per frame. */
public final class HudRenderer {

    /** Set once this frame's pass has run. */
    private static boolean drawn;
    /** Whether the Gui render announces its frames; without it each end pass closes a frame. */
    private static boolean framed;

    private HudRenderer() {}

    /** Once per HUD render, before any pass. */
    public static void beginFrame() {
        framed = true;
        drawn = false;
    }

    /** Just before chat and the tab list; may run twice in a frame. */
    public static void renderBeneathChat(Canvas c) {
        if (!drawn) draw(c);
    }

    /** Where a panel of the given unscaled size draws for a placement, on a screen of the given size. */
    public static Rect rect(HudPlacement placement, int panelW, int panelH, int screenW, int screenH) {
        // E.g. a 100 x 20 panel at scale 1.5 with ordinal 4 (column 1, row 1) on a 320 x 240
        // screen with no offset gives w = 150, h = 30, x = (320 - 150) / 2 = 85 and y = (240 - 30)
        // / 2 = 105.
        int w = (int) Math.round(panelW * placement.scale());
        int h = (int) Math.round(panelH * placement.scale());
        // Anchors are read as a 3 by 3 grid in ordinal order, row by row, and placementFor relies
        // on the same order.
        int col = placement.anchor().ordinal() % 3;
        int row = placement.anchor().ordinal() / 3;
        // The anchor point is a screen corner, edge middle or centre; the panel's matching point
        // sits at the offset from it.
        return new Rect((int) Math.round((screenW - w) * col / 2.0 + placement.offsetX()),
                (int) Math.round((screenH - h) * row / 2.0 + placement.offsetY()), w, h);
    }

    /** The placement (nearest anchor and its offset) that puts a panel at this scaled screen rect. */
    public static HudPlacement placementFor(Rect scaled, double scale, int screenW, int screenH) {
        // This is the inverse of rect: the offsets are measured from the chosen anchor's point, so
        // rect of the result gives back x and y up to rounding, and the scale is stored as given.
        int col = nearest(scaled.x(), scaled.w(), screenW);
        int row = nearest(scaled.y(), scaled.h(), screenH);
        return new HudPlacement(Anchor.values()[row * 3 + col],
                scaled.x() - (screenW - scaled.w()) * col / 2.0,
                scaled.y() - (screenH - scaled.h()) * row / 2.0, scale);
    }

    /** 0, 1 or 2: the start, middle or end anchor closest to the panel's matching point. */
    private static int nearest(int pos, int size, int screen) {
        int best = 0;
        for (int i = 1; i < 3; i++) {
            // A tie keeps the earlier anchor, since only a strictly smaller distance wins.
            if (Math.abs(pos - (screen - size) * i / 2.0) < Math.abs(pos - (screen - size) * best / 2.0)) best = i;
        }
        return best;
    }

    /** The last HUD pass. */
    public static void renderAtEnd(Canvas c) {
        if (!drawn) draw(c);
        // Without beginFrame, the end pass resets the flag so that the next frame's first pass
        // draws.
        if (!framed) drawn = false;
        // Toasts are drawn on every end pass, over the panels, even when draw returned early.
        Toast.render(c);
    }

    private static void draw(Canvas c) {
        // The flag is set before the checks, so a frame with no player or a hidden HUD is not
        // retried by the later pass.
        drawn = true;
        ModuleRegistry m = AllavelClient.modules();
        if (m == null || AllavelClient.platform().hudHidden() || !AllavelClient.game().hasPlayer()) return;
        // Each calls nextLayer itself, so this order is the stacking: world marks first, panels on top.
        m.lightLevels.render(c);
        m.waypoints.renderBeacons(c);
        m.soundRadar.render(c);
        for (HudModule h : m.hud()) {
            if (h.enabled()) h.render(c);
        }
    }
}
