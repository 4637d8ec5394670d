package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_312;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scroll tweaks: a tweak claiming the scroll short-circuits the OR, so the screen
 * doesn't also receive it.
 */
@Mixin(class_312.class)
abstract class ContainerScrollMixin {

    @WrapOperation(method = "method_1598", // MouseHandler.onScroll
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_437;method_25401(DDD)Z")) // Screen.mouseScrolled
    private boolean allavel$tweakScroll(class_437 screen, double mx, double my, double delta, Operation<Boolean> original) {
        // Hooks runs first. When it returns true, the screen never sees the scroll, and onScroll
        // gets true as if the screen had handled it.
        return Hooks.tweakScroll(screen, mx, my, delta)
                || original.call(screen, mx, my, delta);
    }
}
