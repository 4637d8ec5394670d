/*
 * Routes the boolean from class_2535.method_10771 through Hooks.tabHeads in both listed methods,
 * so the hook receives the vanilla answer and may override it.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Let the hook decide whether the tab list draws player heads.
@Mixin(class_355.class)
abstract class TabHeadsMixin {

    @ModifyExpressionValue(method = {"method_1919", "extractRenderState"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2535;method_10771()Z"))
    private boolean allavel$heads(boolean original) {
        // No ordinal is given, so every matching call in each listed method passes through here.
        return Hooks.tabHeads(original);
    }
}
