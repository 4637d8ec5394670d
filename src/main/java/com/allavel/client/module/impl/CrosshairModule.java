/*
 * Draws a configurable crosshair at the screen centre. render() skips drawing without a player, in
 * spectator mode, and in third person unless that is enabled, then calls drawAt(). drawAt() draws
 * the shape twice, first grown by one pixel in the outline colour and then at normal size on top,
 * and can add a centre dot. shape() chooses the geometry by style, drawing the four-arm cross for
 * "cross" and any unmatched value, while rect(), outlineRect() and ring() turn that geometry into
 * canvas fills.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;

/**
 * Configurable crosshair; while enabled it replaces the vanilla one.
 */
public final class CrosshairModule extends com.allavel.client.module.Module {

    private final ChoiceSetting style = setting(
            new ChoiceSetting("style", "cross", "cross", "dot", "circle", "square", "x"));
    /**
     * Arm length in pixels; the dot style caps it at 6, and the circle and square styles use it
     * for their radius.
     */
    private final NumberSetting size = setting(
            new NumberSetting("size", 5, 1, 15, 1, "px"));
    private final NumberSetting gap = setting(
            new NumberSetting("gap", 2, 0, 8, 1, "px"));
    private final NumberSetting thickness = setting(
            new NumberSetting("thickness", 1, 1, 4, 1, "px"));
    private final ColorSetting color = setting(new ColorSetting("color", 0xFFFFFFFF));
    private final BoolSetting outline = setting(new BoolSetting("outline", true));
    private final ColorSetting outlineColor = setting(new ColorSetting("outlineColor", 0xB0000000));
    private final BoolSetting centerDot = setting(new BoolSetting("centerDot", false));
    private final BoolSetting thirdPerson = setting(new BoolSetting("thirdPerson", false));

    public CrosshairModule() {
        super("crosshair", Category.VISUAL, "crosshair", false, null);
    }

    /** While enabled the vanilla crosshair is replaced by this one. */
    public boolean replacesVanilla() {
        return enabled();
    }

    public void render(Canvas gfx) {
        Game game = AllavelClient.game();
        if (!game.hasPlayer()) {
            return;
        }
        boolean firstPerson = game.firstPerson();
        // Third person is drawn only when the thirdPerson setting is on.
        if (!firstPerson && !thirdPerson.on()) {
            return;
        }
        // Nothing is drawn in spectator mode.
        if (game.spectator()) {
            return;
        }
        drawAt(gfx, gfx.width() / 2, gfx.height() / 2);
    }

    /** Draws the crosshair centred at the given point. */
    public void drawAt(Canvas gfx, int cx, int cy) {
        int t = thickness.intValue();
        int s = size.intValue();
        int g = gap.intValue();
        if (outline.on()) {
            // The outline pass uses grow 1, so the main shape painted over it leaves a 1 px
            // border.
            shape(gfx, cx, cy, s, g, t, outlineColor.argb(), 1);
        }
        shape(gfx, cx, cy, s, g, t, color.argb(), 0);
        // The dot style is already a dot, so the extra centre dot is skipped for it.
        if (centerDot.on() && !style.is("dot")) {
            if (outline.on()) {
                // The outline dot is one pixel larger on each side than the coloured dot drawn
                // after it.
                rect(gfx, cx - t / 2 - 1, cy - t / 2 - 1, t + 2, t + 2, outlineColor.argb());
            }
            rect(gfx, cx - t / 2, cy - t / 2, t, t, color.argb());
        }
    }

    /** Draws the style grown by {@code grow} pixels on every edge. */
    private void shape(Canvas gfx, int cx, int cy, int s, int g, int t,
                       int color, int grow) {
        // Integer half, so for odd t the extra pixel goes right and down: t = 3 gives ht = 1 and a
        // bar from cx - 1 to cx + 2.
        int ht = t / 2;
        switch (style.get()) {
            case "dot" -> {
                // Diameter is the size capped at 6 but never less than the thickness: s = 5, t = 1
                // gives 5; s = 10, t = 4 gives 6.
                int d = Math.max(t, Math.min(s, 6));
                rect(gfx, cx - d / 2 - grow, cy - d / 2 - grow, d + grow * 2, d + grow * 2, color);
            }
            case "circle" -> {
                // Radius is gap plus half the size plus 1: g = 2, s = 5 gives 5; the stroke widens
                // by 2 * grow and ring() moves the outer edge out by grow.
                int r = g + s / 2 + 1;
                ring(gfx, cx, cy, r, t + grow * 2, color, grow);
            }
            case "square" -> {
                int half = g + s / 2 + 1;
                int w = t + grow * 2;
                for (int i = 0; i < w; i++) {
                    // Each pass draws one nested 1 px outline, stepping inward from half + grow; t
                    // + 2 * grow passes let the outline pass reach one pixel past the stroke on
                    // both sides.
                    int o = half + grow - i;
                    outlineRect(gfx, cx - o, cy - o, o * 2 + 1, o * 2 + 1, color);
                }
            }
            case "x" -> {
                // Each diagonal arm is drawn pixel by pixel from distance g to g + s - 1; k
                // spreads the thickness sideways, centred by ht, and the -1 on the negative sides
                // keeps the four arms symmetric.
                for (int i = g; i < g + s; i++) {
                    for (int k = -grow; k < t + grow; k++) {
                        int o = k - ht;
                        rect(gfx, cx + i + o - grow, cy + i - grow, 1 + grow * 2, 1 + grow * 2, color);
                        rect(gfx, cx - i - 1 + o - grow, cy + i - grow, 1 + grow * 2, 1 + grow * 2, color);
                        rect(gfx, cx + i + o - grow, cy - i - 1 - grow, 1 + grow * 2, 1 + grow * 2, color);
                        rect(gfx, cx - i - 1 + o - grow, cy - i - 1 - grow, 1 + grow * 2, 1 + grow * 2, color);
                    }
                }
            }
            default -> {
                // Cross arms leave a gap of g on each side of the centre bar: t = 1, g = 2, s = 5
                // gives a top arm over rows cy - 7 to cy - 3 and a bottom arm over rows cy + 3 to
                // cy + 7.
                rect(gfx, cx - ht - grow, cy - ht - g - s - grow, t + grow * 2, s + grow * 2, color);
                rect(gfx, cx - ht - grow, cy + g + (t - ht) - grow, t + grow * 2, s + grow * 2, color);
                rect(gfx, cx - ht - g - s - grow, cy - ht - grow, s + grow * 2, t + grow * 2, color);
                rect(gfx, cx + g + (t - ht) - grow, cy - ht - grow, s + grow * 2, t + grow * 2, color);
            }
        }
    }

    private static void rect(Canvas gfx, int x, int y, int w, int h, int argb) {
        gfx.fill(x, y, x + w, y + h, argb);
    }

    /** 1-pixel-wide square outline: four strips, no translucent overlap. */
    private static void outlineRect(Canvas gfx, int x, int y, int w, int h, int argb) {
        // Top and bottom rows span the full width, while the sides leave out the corners, so no
        // pixel is filled twice and blended twice.
        gfx.fill(x, y, x + w, y + 1, argb);
        gfx.fill(x, y + h - 1, x + w, y + h, argb);
        gfx.fill(x, y + 1, x + 1, y + h - 1, argb);
        gfx.fill(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    /**
     * Ring of the given stroke width, filled row by row with horizontal spans
     * between the inner and outer radius.
     */
    private static void ring(Canvas gfx, int cx, int cy, int r, int strokeWidth, int argb, int grow) {
        // The extra 0.5 measures to pixel centres; the inner radius is the outer one less the
        // stroke, never below 0.
        final double outer = r + grow + 0.5;
        final double inner = Math.max(0, outer - strokeWidth);
        final int ro = (int) Math.ceil(outer);
        for (int dy = -ro; dy <= ro; dy++) {
            final double oy = outer * outer - (double) dy * dy;
            if (oy < 0) continue;
            final int xo = (int) Math.floor(Math.sqrt(oy));
            final double iy = inner * inner - (double) dy * dy;
            // Rows beyond the inner radius get one solid span between the outer edges.
            if (iy <= 0) {
                gfx.fill(cx - xo, cy + dy, cx + xo + 1, cy + dy + 1, argb);
                continue;
            }
            // The inner edge is rounded up and the outer one down; if they cross, the row has no
            // pixels, otherwise it gets a left span and a right span.
            final int xi = (int) Math.ceil(Math.sqrt(iy));
            if (xi > xo) {
                continue;
            }
            gfx.fill(cx - xo, cy + dy, cx - xi + 1, cy + dy + 1, argb);
            gfx.fill(cx + xi, cy + dy, cx + xo + 1, cy + dy + 1, argb);
        }
    }
}
