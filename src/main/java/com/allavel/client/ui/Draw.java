/*
 * Pixel-level drawing helpers built from Canvas.fill rows and the platform's text measure.
 * roundBox and roundRect share inset, which gives each row's indent near a rounded corner, so a
 * box's border and its inner fill follow matching curves. ellipsize and textWidth fit text into
 * the widths that the screens lay out.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.platform.Canvas;

/** Shapes and text helpers of the menu's look; rectangles are given by their corners. */
public final class Draw {

    private static final String MORE = "...";

    private Draw() {}

    /** A rounded box: the fill inside a 1 px border, the two never overlapping. */
    public static void roundBox(Canvas c, int x1, int y1, int x2, int y2, int radius, int fillArgb, int borderArgb) {
        // The radius is clamped to 0..half the shorter side, so a 10 px high box asked for radius
        // 8 gets radius 5.
        int r = Math.max(0, Math.min(radius, Math.min(x2 - x1, y2 - y1) / 2));
        // The fill sits 1 px inside with a radius one smaller, so its curve lies just within the
        // border's.
        roundRect(c, x1 + 1, y1 + 1, x2 - 1, y2 - 1, r - 1, fillArgb);
        for (int y = y1; y < y2; y++) {
            // d is the row's distance from the nearer of the top and bottom edges; the rows with d
            // = 0 are the straight top and bottom lines of the border.
            int d = Math.min(y - y1, y2 - 1 - y);
            int out = inset(r, d);
            if (d == 0) {
                c.fill(x1 + out, y, x2 - out, y + 1, borderArgb);
                continue;
            }
            // The border reaches in to where the fill of this row starts, at least 1 px.
            int in = Math.max(out + 1, 1 + inset(r - 1, d - 1));
            c.fill(x1 + out, y, x1 + in, y + 1, borderArgb);
            c.fill(x2 - in, y, x2 - out, y + 1, borderArgb);
        }
    }

    /** A filled rectangle with rounded corners and no border. */
    public static void roundRect(Canvas c, int x1, int y1, int x2, int y2, int radius, int argb) {
        int r = Math.max(0, Math.min(radius, Math.min(x2 - x1, y2 - y1) / 2));
        for (int d = 0; d < r; d++) {
            int in = inset(r, d);
            c.fill(x1 + in, y1 + d, x2 - in, y1 + d + 1, argb);
            c.fill(x1 + in, y2 - d - 1, x2 - in, y2 - d, argb);
        }
        // The middle rows between the two corner bands are full width; the loop above drew r rows
        // at each end.
        c.fill(x1, y1 + r, x2, y2 - r, argb);
    }

    /** How far row {@code d} from the top or bottom edge is indented by a corner of radius r. */
    private static int inset(int r, int d) {
        if (d >= r || r <= 0) return 0;
        // Samples the circle at the middle of the row: r = 4 gives indents of 2, 1, 0 and 0 for d
        // = 0..3.
        double dy = r - d - 0.5;
        return (int) Math.round(r - Math.sqrt(r * r - dy * dy));
    }

    /** A 1 px frame. */
    public static void outline(Canvas c, int x1, int y1, int x2, int y2, int argb) {
        c.fill(x1, y1, x2, y1 + 1, argb);
        c.fill(x1, y2 - 1, x2, y2, argb);
        c.fill(x1, y1 + 1, x1 + 1, y2 - 1, argb);
        c.fill(x2 - 1, y1 + 1, x2, y2 - 1, argb);
    }

    /** A filled dot of radius r centred on the point. */
    public static void circle(Canvas c, int cx, int cy, int r, int argb) {
        for (int y = cy - r; y < cy + r; y++) {
            double dy = y + 0.5 - cy;
            // The half-width of the disc at the row's centre. Rows run from cy - r to cy + r - 1,
            // so the dot is 2r rows tall.
            double hw = Math.sqrt(r * r - dy * dy);
            c.fill((int) Math.round(cx - hw), y, (int) Math.round(cx + hw), y + 1, argb);
        }
    }

    public static void centeredText(Canvas c, String text, int centerX, int y, int argb, boolean shadow) {
        c.text(text, centerX - textWidth(text) / 2, y, argb, shadow);
    }

    /** The text shortened to fit the width, ending in "..."; empty when not even that fits. */
    public static String ellipsize(String text, int maxWidth) {
        if (textWidth(text) <= maxWidth) return text;
        // The loop drops one code point at a time from the end, so a surrogate pair is never
        // split.
        String s = text;
        while (!s.isEmpty() && textWidth(s + MORE) > maxWidth) s = s.substring(0, s.offsetByCodePoints(s.length(), -1));
        // When even "..." alone is too wide, the result is empty.
        return s.isEmpty() && textWidth(MORE) > maxWidth ? "" : s + MORE;
    }

    public static int textWidth(String text) {
        return AllavelClient.platform().textWidth(text);
    }

    /**
     * A faded text colour the font still draws faded: the font takes an alpha below 4 for opaque,
     * so the alpha is kept at 4 or more.
     */
    public static int textAlpha(int argb) {
        // An alpha of 0 to 3 becomes 4 with the RGB kept; higher alphas pass through unchanged.
        return (argb >>> 24) < 4 ? argb & 0xFFFFFF | 0x04000000 : argb;
    }
}
