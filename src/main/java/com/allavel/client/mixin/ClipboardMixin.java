package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets Hooks take over a clipboard write, or be told when vanilla performs it. */
@Mixin(class_309.class)
abstract class ClipboardMixin {

    /**
     * Runs before vanilla writes the text. When Hooks takes it, vanilla's write is skipped.
     * Otherwise clipboardSet fires just before vanilla writes.
     */
    @Inject(method = "method_1455", at = @At("HEAD"), cancellable = true)
    private void allavel$copied(String text, CallbackInfo ci) {
        if (Hooks.clipboard(text)) {
            ci.cancel();
        } else {
            Hooks.clipboardSet();
        }
    }
}
