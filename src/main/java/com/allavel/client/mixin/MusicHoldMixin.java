package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_1142;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Skip the music tick while the hook asks to hold the music.
@Mixin(class_1142.class)
abstract class MusicHoldMixin {

    /**
     * Cancelling at HEAD skips the whole method_18669 body for that tick, not just part of it.
     */
    @Inject(method = "method_18669", at = @At("HEAD"), cancellable = true)
    private void allavel$hold(CallbackInfo ci) {
        if (Hooks.holdMusic()) ci.cancel();
    }
}
