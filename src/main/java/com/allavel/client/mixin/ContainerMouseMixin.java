/*
 * Forwards each container-screen mouse press, drag and release to Hooks at the head of the vanilla
 * handler. None of the three cancels or changes the result, so vanilla always handles the event
 * afterward. Press and drag pass the screen and cursor position, but release passes only the
 * button, so any position Hooks needs on release must come from earlier calls.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Feeds mouse press, drag and release on container screens to the tweak hooks before
 * vanilla handles them.
 */
@Mixin(class_465.class)
abstract class ContainerMouseMixin {

    @Inject(method = "method_25402", // mouseClicked(DDI)Z
            at = @At("HEAD"))
    private void allavel$tweakPress(double mx, double my, int button, CallbackInfoReturnable<Boolean> cir) {
        Hooks.tweakPress(this, mx, my, button);
    }

    @Inject(method = "method_25403", // mouseDragged(DDIDD)Z
            at = @At("HEAD"))
    private void allavel$tweakDrag(double mx, double my, int button, double dragX, double dragY, CallbackInfoReturnable<Boolean> cir) {
        // The drag deltas are dropped; only the absolute cursor position reaches Hooks.
        Hooks.tweakDrag(this, mx, my, button);
    }

    @Inject(method = "method_25406", // mouseReleased(DDI)Z
            at = @At("HEAD"))
    private void allavel$tweakRelease(double mx, double my, int button, CallbackInfoReturnable<Boolean> cir) {
        Hooks.tweakRelease(button);
    }
}
