/*
 * Cancels method_3198 at its head whenever Hooks.noHurtCam() returns true, so none of its camera
 * transform runs; when it returns false, vanilla runs unchanged.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets Hooks turn off the hurt camera effect. */
@Mixin(class_757.class)
abstract class HurtCamMixin {

    @Inject(method = "method_3198", at = @At("HEAD"), cancellable = true) // bobHurt
    private void allavel$noHurtCam(CallbackInfo ci) {
        if (Hooks.noHurtCam()) ci.cancel();
    }
}
