/*
 * Edits a ColorSetting through a preview swatch, its hex text and four channel sliders, running
 * the callback after every change. The constructor fixes the bounds once from the anchor point and
 * the screen size. render draws into a Ui overlay and registers one drag area per slider, which
 * writes the new byte straight into the setting.
 */
package com.allavel.client.ui;

import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.platform.Canvas;

import java.util.Locale;

/**
 * The colour editor that opens beside a swatch: a preview, the hex value and one slider per ARGB
 * channel. It sits below the point (x, y) with its right edge there, above it when there is no
 * room below, and always inside the screen.
 */
public final class ColorPicker {

    private static final int W = 124;
    private static final int H = 80;
    private static final String[] CHANNELS = {"A", "R", "G", "B"};

    private final ColorSetting setting;
    private final Runnable changed;
    private final Rect bounds;

    public ColorPicker(ColorSetting setting, int x, int y, int screenWidth, int screenHeight, Runnable changed) {
        this.setting = setting;
        this.changed = changed;
        // The right edge sits at x when there is room, and the picker never comes closer than 4 px
        // to either side: x = 100 on a 300 px screen gives min(-24, 172) = -24, which is raised to
        // 4.
        int px = Math.max(4, Math.min(x - W, screenWidth - W - 4));
        // The picker goes 12 px below the point if its 80 px height fits above the bottom margin,
        // and 4 px above the point otherwise; the next line still clamps it into the screen.
        int py = y + 12 + H <= screenHeight - 4 ? y + 12 : y - H - 4;
        this.bounds = new Rect(px, Math.max(4, Math.min(py, screenHeight - H - 4)), W, H);
    }

    public Rect bounds() {
        return bounds;
    }

    public ColorSetting setting() {
        return setting;
    }

    public void render(Ui ui) {
        ui.beginOverlay();
        Canvas c = ui.c;
        int x = bounds.x(), y = bounds.y();
        c.nextLayer();
        Draw.roundBox(c, x, y, x + W, y + H, 4, ui.col(0xFA0C0C0C), ui.col(0xFF262626));
        // One hit over the whole picker first, so a press between the controls stays here.
        ui.click(x, y, W, H, b -> {});
        int argb = setting.argb();
        Draw.roundBox(c, x + 6, y + 6, x + 30, y + 18, 2, ui.col(argb), ui.col(0xFF4A4A4A));
        c.text(String.format(Locale.ROOT, "#%08X", argb), x + 36, y + 8, ui.textCol(Widgets.TEXT), false);
        for (int i = 0; i < 4; i++) {
            int shift = 24 - i * 8;
            int ty = y + 26 + i * 13;
            int tx = x + 18, tw = W - 46;
            int v = argb >>> shift & 0xFF;
            c.text(CHANNELS[i], x + 6, ty, ui.textCol(Widgets.MUTED), false);
            c.fill(tx, ty + 3, tx + tw, ty + 5, ui.col(0xFF3A3A3A));
            // The filled part uses the channel's own opaque colour, for example 0xFF000000 | 0xFF
            // << 16 for red; the alpha track uses the text colour instead.
            c.fill(tx, ty + 3, tx + v * tw / 255, ty + 5, ui.col(i == 0 ? Widgets.TEXT : 0xFF000000 | 0xFF << shift));
            Draw.circle(c, tx + v * tw / 255, ty + 4, 3, ui.col(Widgets.TEXT));
            c.text(String.valueOf(v), tx + tw + 6, ty, ui.textCol(Widgets.MUTED), false);
            ui.drag(tx - 3, ty - 2, tw + 6, 12, (mx, my) -> {
                // The pointer's position along the 78 px track is clamped to 0..1 and scaled to
                // 0..255: halfway gives 127.5, which rounds to 128.
                int nv = (int) Math.round(Math.max(0, Math.min(1, (mx - tx) / tw)) * 255);
                // Clears only this channel's byte and ORs in the new value, so the other three
                // channels stay unchanged.
                setting.set(setting.argb() & ~(0xFF << shift) | nv << shift);
                changed.run();
            });
        }
    }
}
