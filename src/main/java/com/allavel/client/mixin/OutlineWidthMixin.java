/*
 * Hands the width the lines layer sets to Hooks.outlineWidth, together with the vanilla outline
 * colour, and the layer uses the returned width.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.allavel.client.module.impl.VisualsModule;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Outline width: the block outline is drawn with the lines layer, whose line-width phase
 * (class_4668$class_4677, not public) sets the default width as {@code Math.max(2.5F, ...)}.
 * Hooks may replace that width; it applies to every line of the layer in that draw.
 */
@Mixin(targets = "net.minecraft.class_4668$class_4677")
abstract class OutlineWidthMixin {

    // The width is set in a lambda of the constructor, whose name the compiler chooses, so every
    // method is searched; only the default-width branch calls Math.max. The colour is the vanilla
    // outline's, as OutlineMixin passes it.
    @ModifyExpressionValue(method = "*", at = @At(value = "INVOKE", target = "Ljava/lang/Math;max(FF)F"))
    private static float allavel$width(float width) {
        // The width passed in is already the result of vanilla's Math.max(2.5F, ...), so it is at
        // least 2.5. Every Math.max(float, float) call in the target class is routed here.
        return Hooks.outlineWidth(width, VisualsModule.VANILLA_OUTLINE);
    }
}
