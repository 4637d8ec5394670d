/*
 * Immediate-mode helpers that draw one menu control per call onto the Ui's canvas for the current
 * frame and register its hover, click or drag area with the Ui, so a control exists only while it
 * is drawn each frame. Hover or on/off state is passed to ui.anim under a per-control key, and the
 * fraction it returns blends between two colours or positions, which gives eased transitions
 * without any state kept here. Every colour goes through ui.col or ui.textCol before it is drawn.
 * choice and keybind share the private field helper for their boxed labels.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.core.text.TextEdit;
import com.allavel.client.core.util.Colors;
import com.allavel.client.platform.Canvas;

import java.util.List;

/**
 * The menu's controls, drawn through a {@link Ui} and registering their hits there. Their
 * animation keys start with "w:", so they never meet the menu's own keys.
 */
public final class Widgets {

    /**
     * Palette shared by the controls; it is package-private so other screens such as WorldMapUi
     * reuse TEXT and MUTED.
     */
    static final int ACCENT = 0xFF22C55E;
    static final int TEXT = 0xFFF5F5F5;
    static final int MUTED = 0xFFA3A3A3;
    static final int DIM = 0xFF6B6B6B;
    static final int FIELD = 0xFF161616;
    static final int EDGE = 0xFF2A2A2A;

    private Widgets() {}

    public static void iconButton(Ui ui, String id, int x, int y, int size, String icon, Runnable action) {
        // The icon fades from MUTED toward ACCENT as the hover fraction rises, and the click
        // lambda ignores its button, so any mouse button runs the action.
        double t = ui.anim("w:icon:" + id, ui.hover(x, y, size, size) ? 1 : 0, 120);
        ui.c.icon(icon, x, y, size, ui.col(Colors.lerp(MUTED, ACCENT, t)));
        ui.click(x, y, size, size, b -> action.run());
    }

    /** {@code icon} may be null and {@code label} empty; a disabled button takes no input. */
    public static void button(Ui ui, String id, int x, int y, int w, int h, String label, String icon,
                              boolean enabled, Runnable action) {
        Canvas c = ui.c;
        // A disabled button never animates toward hover, so it keeps its resting colours.
        double t = ui.anim("w:btn:" + id, enabled && ui.hover(x, y, w, h) ? 1 : 0, 120);
        Draw.roundBox(c, x, y, x + w, y + h, 3, ui.col(Colors.lerp(FIELD, 0xFF1F1F1F, t)),
                ui.col(Colors.lerp(EDGE, 0xFF15803D, t)));
        int fg = enabled ? Colors.lerp(TEXT, ACCENT, t) : DIM;
        int tw = label.isEmpty() ? 0 : Draw.textWidth(label);
        // cw is the content width: the label width, plus the 8 px icon, plus a 3 px gap when both
        // are present. A 30 px label with an icon gives 41, so the icon starts at sx and the label
        // starts at sx + 11.
        int cw = tw + (icon == null ? 0 : tw == 0 ? 8 : 11);
        int sx = x + (w - cw) / 2;
        // Centres an 8 px line vertically; h = 20 gives ty = y + 6.
        int ty = y + (h - 8) / 2;
        if (icon != null) c.icon(icon, sx, ty, 8, ui.col(fg));
        if (tw > 0) c.text(label, sx + cw - tw, ty, ui.textCol(fg), false);
        // The hit area is registered only when the button is enabled, so a disabled button is
        // drawn but ignores clicks.
        if (enabled) ui.click(x, y, w, h, b -> action.run());
    }

    /** A 20 by 10 switch. */
    public static void toggle(Ui ui, String id, int x, int y, boolean on, Runnable action) {
        // One fraction drives both the track colour and the knob, whose centre moves from x + 5
        // when off to x + 15 when on.
        double t = ui.anim("w:toggle:" + id, on ? 1 : 0, 140);
        // Hover only lightens the off colour; the on colour is the same either way.
        boolean hover = ui.hover(x, y, 20, 10);
        Draw.roundRect(ui.c, x, y, x + 20, y + 10, 5,
                ui.col(Colors.lerp(hover ? 0xFF4A4A4A : 0xFF3A3A3A, 0xFF15803D, t)));
        Draw.circle(ui.c, x + 5 + (int) Math.round(t * 10), y + 5, 3, ui.col(TEXT));
        ui.click(x, y, 20, 10, b -> action.run());
    }

    /** A track with the value left of it; dragging sets the value from the pointer's x. */
    public static void slider(Ui ui, String id, int x, int y, int w, NumberSetting s, Runnable changed) {
        Canvas c = ui.c;
        double span = s.max() - s.min();
        // f is the value as a fraction of the range, and an empty or inverted range gives 0
        // instead of dividing by zero. With min 0, max 10 and value 2.5, f is 0.25, so on a 100 px
        // track the knob settles at x + 25.
        double f = span <= 0 ? 0 : (s.get() - s.min()) / span;
        double t = ui.anim("w:slider:" + id, f, 100);
        int kx = x + (int) Math.round(t * w);
        String value = number(s.get()) + s.unit();
        // The value text is right-aligned so that it ends 6 px left of the track.
        c.text(value, x - Draw.textWidth(value) - 6, y, ui.textCol(MUTED), false);
        c.fill(x, y + 3, x + w, y + 5, ui.col(0xFF3A3A3A));
        c.fill(x, y + 3, kx, y + 5, ui.col(0xFF15803D));
        Draw.circle(c, kx, y + 4, 3, ui.col(ui.hover(x - 3, y - 2, w + 6, 12) ? ACCENT : TEXT));
        // The drag area reaches 3 px past each end and is 12 px tall so the knob is easy to grab.
        // The pointer fraction is clamped to 0..1, so dragging past either end pins the value at
        // min or max.
        ui.drag(x - 3, y - 2, w + 6, 12, (mx, my) -> {
            s.set(s.min() + Math.max(0, Math.min(1, (mx - x) / w)) * span);
            changed.run();
        });
    }

    /** Whole numbers without a point, others to two places. */
    static String number(double v) {
        // The rint comparison detects whole numbers, and the long cast prints them without ".0".
        // For example, 3.0 prints "3" and 2.456 rounds to 2.46.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    /** The option's label; the left button picks the next option, any other the previous. */
    public static void choice(Ui ui, String id, int x, int y, int w, ChoiceSetting s, Runnable changed) {
        List<String> options = s.options();
        field(ui, "w:choice:" + id, x, y, w, false, "< " + T.option(s.get()) + " >", b -> {
            // floorMod wraps the index both ways: with three options, going back from the first
            // gives -1, which becomes 2. A value missing from the list has index -1, so a left
            // click picks the first option and any other button picks the second-to-last.
            int i = options.indexOf(s.get()) + (b == 0 ? 1 : -1);
            s.set(options.get(Math.floorMod(i, options.size())));
            changed.run();
        });
    }

    /** The bound key's name, or a prompt while listening. */
    public static void keybind(Ui ui, String id, int x, int y, int w, KeySetting k, boolean listening, Runnable click) {
        // While listening, the label is the translated prompt, and the same flag keeps the field's
        // edge highlighted through field's active argument.
        field(ui, "w:key:" + id, x, y, w, listening, listening ? T.tr("enzonicclient.ui.press_key")
                : AllavelClient.platform().keyDisplayName(k.name()), b -> click.run());
    }

    private static void field(Ui ui, String animId, int x, int y, int w, boolean active, String label, Ui.Click click) {
        // The box runs from y - 2 to y + 10 so that text drawn at y sits inside it. An active
        // field holds its highlight whether or not it is hovered, and the label is shortened to
        // fit 6 px inside the width.
        double t = ui.anim(animId, active || ui.hover(x, y - 2, w, 12) ? 1 : 0, 120);
        Draw.roundBox(ui.c, x, y - 2, x + w, y + 10, 3, ui.col(FIELD), ui.col(Colors.lerp(EDGE, 0xFF15803D, t)));
        Draw.centeredText(ui.c, Draw.ellipsize(label, w - 6), x + w / 2, y, ui.textCol(active ? ACCENT : TEXT), false);
        ui.click(x, y - 2, w, 12, click);
    }

    /** A 28 px chip of the colour. */
    public static void swatch(Ui ui, String id, int x, int y, ColorSetting s, Runnable click) {
        // The chip is filled with the setting's colour, and only its border animates on hover.
        double t = ui.anim("w:swatch:" + id, ui.hover(x, y - 1, 28, 10) ? 1 : 0, 120);
        Draw.roundBox(ui.c, x, y - 1, x + 28, y + 9, 2, ui.col(s.argb()), ui.col(Colors.lerp(0xFF4A4A4A, TEXT, t)));
        ui.click(x, y - 1, 28, 10, b -> click.run());
    }

    /**
     * The dimmed backdrop and a centred panel of at most maxW by maxH with a back button and the
     * title; returns the panel.
     */
    static Rect panel(Ui ui, int width, int height, int maxW, int maxH, String title, Runnable back) {
        // Each size is capped by its maximum and leaves at least 12 px on each side. A 300 px wide
        // screen with maxW 400 gives a 276 px panel at x = 12.
        int w = Math.min(maxW, width - 24), h = Math.min(maxH, height - 24);
        int x = (width - w) / 2, y = (height - h) / 2;
        // The backdrop covers the whole screen before the panel is drawn over it.
        ui.c.fill(0, 0, width, height, ui.col(0xA0000000));
        Draw.roundBox(ui.c, x, y, x + w, y + h, 6, ui.col(0xF20C0C0C), ui.col(0xFF262626));
        iconButton(ui, "back", x + 10, y + 10, 10, "back", back);
        ui.c.text(title, x + 26, y + 11, ui.textCol(TEXT), false);
        return new Rect(x, y, w, h);
    }

    /** A one-line field showing the end of its text, or the hint while empty; 16 px high. */
    static void textField(Ui ui, int x, int y, int w, TextEdit field, String hint) {
        Canvas c = ui.c;
        Draw.roundBox(c, x, y, x + w, y + 16, 3, ui.col(FIELD), ui.col(field.isEmpty() ? EDGE : 0xFF15803D));
        String shown = field.text();
        while (Draw.textWidth(shown) > w - 12 && shown.length() > 1) shown = shown.substring(1);
        // end is the x just after the shown text; both the selection fill and the caret use it.
        int end = x + 5 + Draw.textWidth(shown);
        if (field.isEmpty()) c.text(Draw.ellipsize(hint, w - 12), x + 7, y + 4, ui.textCol(DIM), false);
        else {
            if (field.selected()) c.fill(x + 4, y + 2, end + 1, y + 14, ui.col(0xFF15803D));
            c.text(shown, x + 5, y + 4, ui.textCol(TEXT), false);
        }
        // The caret is hidden while the text is selected, because the fill marks it instead.
        // Otherwise it shows and hides in alternate periods of 530,000,000 units of ui.now. On an
        // empty field it sits at x + 5.
        if (!field.selected() && ui.now / 530_000_000L % 2L == 0L) c.fill(end, y + 3, end + 1, y + 13, ui.col(ACCENT));
    }

    /** Drawn at the pointer, kept on screen. */
    public static void tooltip(Ui ui, String text) {
        Canvas c = ui.c;
        int w = Draw.textWidth(text) + 8;
        // The box starts 8 px right of the pointer but is pulled left so its right edge stays 2 px
        // inside the canvas, never further left than x = 2. It sits 16 px above the pointer and is
        // clamped to y = 2 near the top.
        int x = Math.max(2, Math.min(ui.mx + 8, c.width() - w - 2));
        int y = Math.max(2, ui.my - 16);
        Draw.roundBox(c, x, y, x + w, y + 13, 3, ui.col(0xF0161616), ui.col(EDGE));
        c.text(text, x + 4, y + 3, ui.textCol(TEXT), false);
    }
}
