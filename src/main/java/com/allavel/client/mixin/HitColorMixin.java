package com.allavel.client.mixin;

import com.allavel.client.platform.HitTint;

import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Allavel: the damage-tint color — lets HitTint replace the hit color baked into the
 * overlay texture. The color exists in an ABGR and an ARGB form; only one of them is
 * present in a given game version, hence {@code require = 0}.
 */
@Mixin(class_4608.class)
abstract class HitColorMixin {

    /**
     * Runs in the constructor, so the tint is fixed when the overlay is built. Later HitTint
     * changes need a new instance.
     */
    @ModifyConstant(method = "<init>", constant = @Constant(intValue = -1308622593), require = 0) // 0xB20000FF
    private int allavel$abgr(int original) {
        return HitTint.abgr(original);
    }

    @ModifyConstant(method = "<init>", constant = @Constant(intValue = -1291911168), require = 0) // 0xB2FF0000
    private int allavel$argb(int original) {
        return HitTint.argb(original);
    }
}
