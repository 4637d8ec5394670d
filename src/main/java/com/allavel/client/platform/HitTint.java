/*
 * Rewrites hit-tint overlay colours. argb and abgr ask the visuals module for a tint and either
 * pass the game's colour through or convert the tint into the texture's inverse-alpha form, in the
 * byte order the caller uses.
 */
package com.allavel.client.platform;

import com.allavel.client.AllavelClient;

/**
 * Texture colours of the hit tint. The overlay texture stores the inverse alpha of the tint it
 * shows, so a tint of alpha a is written with alpha 255 - a.
 */
public final class HitTint {

    private HitTint() {}

    /** The texture colour in ARGB, or {@code original} while the vanilla tint applies. */
    public static int argb(int original) {
        Integer tint = tint();
        return tint == null ? original : texture(tint);
    }

    /** The texture colour in ABGR, or {@code original} while the vanilla tint applies. */
    public static int abgr(int original) {
        Integer tint = tint();
        if (tint == null) return original;
        // Red and blue swap places.
        int c = texture(tint);
        // For example 0x7FFF0000 becomes 0x7F0000FF: alpha and green stay, the low byte moves up
        // to bits 16 to 23, and bits 16 to 23 move down.
        return c & 0xFF00FF00 | (c & 0xFF) << 16 | (c >> 16) & 0xFF;
    }

    private static int texture(int tint) {
        // A tint of 0x80FF0000 gives 0x7FFF0000; the unsigned shift keeps an alpha of 0xFF from
        // turning negative.
        return (255 - (tint >>> 24)) << 24 | (tint & 0xFFFFFF);
    }

    private static Integer tint() {
        // Until the client is ready this is null, so the original colour passes through.
        return AllavelClient.isReady() ? AllavelClient.modules().visuals.hitColor() : null;
    }
}
