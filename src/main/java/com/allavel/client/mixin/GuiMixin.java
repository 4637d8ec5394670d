package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.allavel.client.platform.CanvasImpl;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Vanilla HUD pieces Hooks can replace or hide: the crosshair and the effect icons. */
@Mixin(class_329.class)
abstract class GuiMixin {

    /** The Allavel crosshair draws instead of vanilla's when Hooks says so. */
    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true) // renderCrosshair
    private void allavel$crosshair(class_332 guiGraphics, CallbackInfo ci) {
        // A canvas is built on every call, even when Hooks leaves the vanilla crosshair in place.
        if (Hooks.crosshair(new CanvasImpl(guiGraphics))) ci.cancel();
    }

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true) // renderEffects
    private void allavel$effects(class_332 guiGraphics, CallbackInfo ci) {
        // Cancelling skips the whole effects render, not single icons.
        if (Hooks.hideVanillaEffects()) ci.cancel();
    }
}
