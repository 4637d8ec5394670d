/*
 * Brackets vanilla's food row and heart row with FoodOverlay before/after calls. Every
 * class_5819.method_43048(int) draw in those two methods goes through FoodOverlay, and the value
 * it returns replaces the drawn one. The food pair is keyed to the profiler entering the "food"
 * and then the "air" section, and an instance flag ties the after call to a before call that ran.
 * Every injection uses require = 0, so a target that is not found skips that hook instead of
 * failing.
 */
package com.allavel.client.mixin;

import com.allavel.client.hud.FoodOverlay;
import com.allavel.client.platform.CanvasImpl;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Food HUD: FoodOverlay is called around vanilla's food row (between the "food" and
 * "air" profiler sections) and around the heart row ({@code method_37298}), and it sees
 * the random shake/jitter values vanilla draws for both rows.
 */
@Mixin(class_329.class)
abstract class FoodHudMixin {

    /**
     * Set by the food hook when a player was found and cleared by the air hook, so afterFood is
     * never called without a matching beforeFood.
     */
    @Unique
    private boolean allavel$foodDrawn;

    @Unique
    private static class_1657 allavel$player() {
        // Pattern-matches the entity returned by method_1560 against class_1657; anything else,
        // including null, yields null and disables the food hooks for that pass.
        return class_310.method_1551().method_1560() instanceof class_1657 p ? p : null;
    }

    @Inject(method = "method_1760", at = @At(value = "INVOKE_STRING",
            target = "Lnet/minecraft/class_3695;method_15405(Ljava/lang/String;)V",
            args = "ldc=food"), require = 0)
    private void allavel$beforeFood(class_332 guiGraphics, CallbackInfo ci) {
        class_1657 p = allavel$player();
        allavel$foodDrawn = p != null;
        // With method_51443() at 270 and method_51421() at 480, the anchor passed is 231 and 331;
        // afterFood receives the same two values.
        if (p != null) FoodOverlay.beforeFood(new CanvasImpl(guiGraphics), guiGraphics.method_51443() - 39, guiGraphics.method_51421() / 2 + 91);
    }

    /**
     * Matches each method_43048(int) call in method_1760. Returning FoodOverlay's value lets it
     * both observe and alter the shake.
     */
    @ModifyExpressionValue(method = "method_1760", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_5819;method_43048(I)I"), require = 0)
    private int allavel$foodShake(int shake) {
        return FoodOverlay.recordFoodShake(shake);
    }

    @Inject(method = "method_1760", at = @At(value = "INVOKE_STRING",
            target = "Lnet/minecraft/class_3695;method_15405(Ljava/lang/String;)V",
            args = "ldc=air"), require = 0)
    private void allavel$afterFood(class_332 guiGraphics, CallbackInfo ci) {
        class_1657 p = allavel$player();
        // Both the flag and a fresh player lookup must hold before afterFood runs.
        if (allavel$foodDrawn && p != null) FoodOverlay.afterFood(new CanvasImpl(guiGraphics), guiGraphics.method_51443() - 39, guiGraphics.method_51421() / 2 + 91);
        // Cleared unconditionally so a stale true cannot carry into a later pass where the food
        // section is never reached.
        allavel$foodDrawn = false;
    }

    @Inject(method = "method_37298", at = @At("HEAD"), require = 0)
    private void allavel$beforeHearts(CallbackInfo ci) {
        FoodOverlay.beforeHearts();
    }

    @ModifyExpressionValue(method = "method_37298", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_5819;method_43048(I)I"), require = 0)
    private int allavel$heartJitter(int shake) {
        return FoodOverlay.recordHeartJitter(shake);
    }

    /**
     * The heart-row layout is taken from method_37298's own parameters; displayHealth, blinking
     * and the player are not forwarded.
     */
    @Inject(method = "method_37298", at = @At("TAIL"), require = 0)
    private void allavel$afterHearts(class_332 guiGraphics, class_1657 player, int x, int y, int rowHeight,
                                     int regenIndex, float maxHealth, int health, int displayHealth,
                                     int absorption, boolean blinking, CallbackInfo ci) {
        FoodOverlay.afterHearts(new CanvasImpl(guiGraphics), x, y, rowHeight, regenIndex, maxHealth, health, absorption);
    }
}
