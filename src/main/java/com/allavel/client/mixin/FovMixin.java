/*
 * At the return of the FOV computation, the vanilla result passes through Hooks.fov and its value
 * replaces the return. When useFov is false the vanilla value is left as is.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets Hooks adjust the computed FOV (zoom) when the FOV setting applies. */
@Mixin(class_757.class)
abstract class FovMixin {

    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void allavel$zoom(class_4184 camera, float partialTick, boolean useFov, CallbackInfoReturnable<Double> cir) {
        if (!useFov) return;
        cir.setReturnValue(Hooks.fov(cir.getReturnValueD()));
    }
}
