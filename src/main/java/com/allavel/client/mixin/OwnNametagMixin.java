package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1297;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

// Own nametag: the camera-entity read inside method_4055 is replaced with null when the hook asks for it,
// so the own entity is no longer treated as the camera.
@Mixin(class_922.class)
abstract class OwnNametagMixin {

    /**
     * No ordinal is given, so every method_1560 call inside method_4055 goes through this hook,
     * not only the first.
     */
    @ModifyExpressionValue(method = "method_4055",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1560()Lnet/minecraft/class_1297;"))
    private class_1297 allavel$ownTag(class_1297 camera) {
        return Hooks.showOwnNametag() ? null : camera;
    }
}
