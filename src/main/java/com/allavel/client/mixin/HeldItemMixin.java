package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_4587;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Allavel: in-hand item scale — scales the pose stack at the top of {@code renderItem},
 * but only for first-person display contexts.
 */
@Mixin(class_759.class)
abstract class HeldItemMixin {

    @Inject(method = "method_3233", // renderItem
            at = @At("HEAD"))
    private void allavel$scale(CallbackInfo ci,
                               @Local(argsOnly = true) class_811 context,
                               @Local(argsOnly = true) class_4587 poseStack) {
        // Third-person and other contexts keep their size.
        if (!context.method_29998()) return; // first-person only
        float scale = Hooks.heldItemScale();
        // A scale of 1.0 leaves the stack untouched. A scale of 0.5 halves the item on all three
        // axes, applied before vanilla's own transforms.
        if (scale != 1.0F) poseStack.method_22905(scale, scale, scale);
    }
}
