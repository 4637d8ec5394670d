/*
 * Runs at the head of the container screen's close method and passes the screen itself to Hooks.
 * When Hooks returns true, the whole vanilla close is skipped and the screen stays open.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets Hooks stop a container screen from closing. */
@Mixin(class_465.class)
abstract class ContainerCloseMixin {

    @Inject(method = "method_25419",
            at = @At("HEAD"), cancellable = true)
    private void allavel$beforeClose(CallbackInfo ci) {
        if (Hooks.beforeContainerClose(this)) {
            ci.cancel();
        }
    }
}
