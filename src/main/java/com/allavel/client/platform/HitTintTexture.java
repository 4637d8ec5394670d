package com.allavel.client.platform;

import com.allavel.client.mixin.OverlayTextureAccessor;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_310;

/**
 * Rewrites the top half of the entity overlay texture with the hit tint
 * derived from the vanilla colour, then uploads it.
 */
public final class HitTintTexture {

    /** The vanilla hit colour, in ABGR. */
    private static final int VANILLA_ABGR = 0xB20000FF;

    private HitTintTexture() {}

    public static void rewrite() {
        class_1043 texture = ((OverlayTextureAccessor)
                class_310.method_1551().field_1773.method_22975()).allavel$texture();
        class_1011 pixels = texture.method_4525();
        // Without a pixel buffer, nothing is rewritten or uploaded.
        if (pixels == null) return;
        // The tint is computed once and written to every pixel of the region.
        int value = HitTint.abgr(VANILLA_ABGR);
        // Covers rows 0 to 7 and columns 0 to 15, which is 128 pixels; the rest of the texture is
        // left as is.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) pixels.method_4305(x, y, value);
        }
        // Uploads after writing; until then the texture shows the old pixels.
        texture.method_4524();
    }
}
