/*
 * Base for modules that draw a single panel on the HUD. Each subclass's render builds its panel
 * through panel or rows. panel turns the saved placement into a screen rect through
 * HudRenderer.rect, records it as bounds for the HUD editor, then draws the box and the content.
 * The translate and scale it applies are confined to that panel by the canvas push and pop. The
 * two colour settings are registered on every instance.
 */
package com.allavel.client.module;

import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.hud.HudRenderer;
import com.allavel.client.platform.Canvas;
import com.allavel.client.ui.Draw;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/** A module that draws one panel on the HUD, at a placement the HUD editor moves. */
public abstract class HudModule extends Module {

    /** Keys of the panel-look settings every HUD module has; the menu lists them last. */
    public static final Set<String> STYLE_KEYS = Set.of("hudBackground", "hudText");

    /** Panel fill and text colour. */
    protected final ColorSetting background = setting(new ColorSetting("hudBackground", 0xB00C0C0C));
    /**
     * These initialisers run before the subclass's own, so both style settings register first;
     * STYLE_KEYS, not order, is what lets the menu list them last.
     */
    protected final ColorSetting textColor = setting(new ColorSetting("hudText", 0xFFF5F5F5));

    /** Inner margin and text row height of a panel, unscaled. */
    protected static final int PAD = 4;
    protected static final int LINE = 10;

    private Rect bounds;

    protected HudModule(String id, Category category, String icon, boolean defaultEnabled, HudPlacement placement) {
        super(id, category, icon, defaultEnabled, placement);
    }

    /** The live placement; profiles and the editor change it in place. */
    public HudPlacement placement() {
        return state().placement();
    }

    /** Where the panel was last drawn, in GUI pixels; null before its first draw. The HUD editor hit-tests it. */
    public Rect bounds() {
        return bounds;
    }

    /**
     * Draws a panel of {@code w} by {@code h} unscaled pixels at the placement: the box in the
     * menu's look, then {@code content} in panel coordinates, scaled with the placement.
     */
    protected void panel(Canvas c, int w, int h, Consumer<Canvas> content) {
        HudPlacement p = placement();
        Rect r = HudRenderer.rect(p, w, h, c.width(), c.height());
        // Bounds are the scaled rect, reset on every draw, so the editor hit-tests where the panel
        // actually is.
        bounds = r;
        c.push();
        c.translate(r.x(), r.y());
        // Scaling after translating keeps the panel's top-left at the rect's corner while the
        // contents grow with the placement's scale.
        c.scale((float) p.scale());
        Draw.roundBox(c, 0, 0, w, h, 3, background.argb(), 0xFF262626);
        content.accept(c);
        // pop undoes the translate and scale, so the next panel starts from an untouched canvas.
        c.pop();
    }

    /** A panel of text rows: each row's first text on the left, its second (if any) on the right. */
    protected void rows(Canvas c, List<String[]> rows) {
        int inner = 0;
        for (String[] r : rows) {
            // A row's width is its left text, plus an 8 px gap and the right text when there is
            // one; e.g. 40 and 20 px texts make 68, so the panel is 76 wide.
            inner = Math.max(inner, Draw.textWidth(r[0]) + (r.length > 1 ? 8 + Draw.textWidth(r[1]) : 0));
        }
        int w = inner + 2 * PAD;
        // The height is 10 per row plus 8 of padding, minus 1; e.g. three rows give 37.
        panel(c, w, rows.size() * LINE + 2 * PAD - 1, k -> {
            int y = PAD;
            for (String[] r : rows) {
                k.text(r[0], PAD, y, textColor.argb(), false);
                // The right text is aligned to the inner right edge, so in the widest row the two
                // texts sit exactly 8 px apart.
                if (r.length > 1) k.text(r[1], w - PAD - Draw.textWidth(r[1]), y, textColor.argb(), false);
                y += LINE;
            }
        });
    }

    /** Draws the panel at its placement; the HUD renderer calls it only while the module is enabled. */
    public abstract void render(Canvas c);
}
