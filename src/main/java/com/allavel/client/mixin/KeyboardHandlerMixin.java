package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_309;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keybinds: report raw key presses/releases to Hooks. */
@Mixin(class_309.class)
abstract class KeyboardHandlerMixin {

    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true) // keyPress
    private void allavel$keyPress(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        // The name is built before any filtering, so every action value gets one.
        String name = class_3675.method_15985(key, scancode).method_1441();
        // Only action values 1 and 0 reach onKey. Any other value goes only to screenKey below.
        if (action == 1) Hooks.onKey(name, true);
        else if (action == 0) Hooks.onKey(name, false);

        // An open Allavel screen may swallow presses and repeats (modifier bit 2 = Ctrl);
        // releases always reach vanilla.
        if (action != 0 && Hooks.screenKey(name, (modifiers & 2) != 0)) {
            ci.cancel();
        }
    }

    /** Typed characters go to the open Allavel screen first. */
    @Inject(method = "method_1457", at = @At("HEAD"), cancellable = true) // charTyped
    private void allavel$charTyped(long window, int codepoint, int modifiers, CallbackInfo ci) {
        // A true result keeps the character from reaching vanilla.
        if (Hooks.screenChar(codepoint)) ci.cancel();
    }
}
