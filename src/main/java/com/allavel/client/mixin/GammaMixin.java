/*
 * Lets Hooks.gamma replace the brightness value the lightmap update reads, by wrapping that one
 * option read.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Slice;

/** Brightness: Hooks may replace the gamma option's value where the lightmap update reads it. */
@Mixin(class_765.class)
abstract class GammaMixin {

    // The first option read after the gamma option (method_42473) is fetched is its value; the
    // slice keeps earlier option reads of the update untouched.
    @ModifyExpressionValue(method = "method_3313",
            slice = @Slice(from = @At(value = "INVOKE", target = "Lnet/minecraft/class_315;method_42473()Lnet/minecraft/class_7172;")),
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;", ordinal = 0))
    private Object allavel$gamma(Object original) {
        // The option's value arrives as an Object and is cast to Double for Hooks. Whatever Hooks
        // returns takes its place, so the rest of the update works with the hook's brightness.
        return Hooks.gamma((Double) original);
    }
}
