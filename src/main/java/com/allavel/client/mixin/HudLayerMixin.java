package com.allavel.client.mixin;

import com.allavel.client.hud.HudRenderer;
import com.allavel.client.platform.CanvasImpl;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Allavel HUD pass: a frame begins at the head of the Gui render body, and the panels
 * are drawn right before the chat and tab-list render calls, then flushed so they end up
 * beneath them.
 */
@Mixin(class_329.class)
abstract class HudLayerMixin {

    @Inject(method = "method_1753",
            at = @At("HEAD"))
    private void allavel$hudFrame(CallbackInfo ci) {
        // Called once per Gui render, before any panel pass.
        HudRenderer.beginFrame();
    }

    /**
     * The two chat targets have different signatures, and whichever exists is used.
     */
    @Inject(method = {"method_1753", "renderChat"},
            at = {@At(value = "INVOKE",
                    target = "Lnet/minecraft/class_338;method_1805(Lnet/minecraft/class_332;III)V"),
                    @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_338;render(Lnet/minecraft/class_332;IIIZ)V")})
    private void allavel$hudBeneathChat(CallbackInfo ci, @Local(argsOnly = true) class_332 guiGraphics) {
        HudRenderer.renderBeneathChat(new CanvasImpl(guiGraphics));
        // Flushing here draws the panels before the chat, so they stay beneath it.
        guiGraphics.method_51452();
    }

    @Inject(method = {"method_1753", "renderTabList"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_355;method_1919(Lnet/minecraft/class_332;ILnet/minecraft/class_269;Lnet/minecraft/class_266;)V"))
    private void allavel$hudBeneathTabList(CallbackInfo ci, @Local(argsOnly = true) class_332 guiGraphics) {
        // Runs the same panel pass as before chat, so a frame with both chat and tab list runs it
        // a second time.
        HudRenderer.renderBeneathChat(new CanvasImpl(guiGraphics));
        guiGraphics.method_51452();
    }
}
