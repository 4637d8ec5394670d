/*
 * Gives Hooks.sidebar the first say in method_1757 of class_329, before any vanilla work runs.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_266;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
abstract class SidebarMixin {

    // Skip the vanilla sidebar when the hook draws or hides it.
    @Inject(method = "method_1757", at = @At("HEAD"), cancellable = true)
    private void allavel$sidebar(CallbackInfo ci, @Local(argsOnly = true) class_266 objective) {
        // @Local with argsOnly takes the method's class_266 parameter, so the handler need not
        // repeat the full signature. A true result cancels the vanilla code.
        if (Hooks.sidebar(objective)) ci.cancel();
    }
}
