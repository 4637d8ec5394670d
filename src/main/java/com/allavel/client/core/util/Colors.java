/*
 * Treats colours as packed 0xAARRGGBB ints and works on each channel through shifts and masks.
 */
package com.allavel.client.core.util;

/** ARGB colour arithmetic. */
public final class Colors {
    private Colors() {}

    /** Scales the alpha channel by {@code factor} (0..1). */
    public static int fade(int argb, double factor) {
        // An alpha of 0x80 with factor 0.5 becomes 64, which is 0x40; the RGB bits stay as they
        // were.
        int a = (int) Math.round((argb >>> 24) * Math.max(0, Math.min(1, factor)));
        return a << 24 | argb & 0xFFFFFF;
    }

    /** Interpolates all four channels from {@code from} (t = 0) to {@code to} (t = 1). */
    public static int lerp(int from, int to, double t) {
        double f = Math.max(0, Math.min(1, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = from >>> shift & 0xFF, b = to >>> shift & 0xFF;
            // Each rounded channel stays within 0..255, so it never carries into its neighbour:
            // from 0 to 0xFF at t 0.5 gives 127.5, rounded to 128.
            out |= (int) Math.round(a + (b - a) * f) << shift;
        }
        return out;
    }
}
