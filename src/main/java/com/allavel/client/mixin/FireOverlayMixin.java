package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lets Hooks change the {@code -0.3F} vertical offset of the fire overlay; both the
 * {@code method_23070} body and the {@code lambda$submitFire$0} form are targeted.
 */
@Mixin(class_4603.class)
abstract class FireOverlayMixin {

    /**
     * Every -0.3F literal in either target passes through Hooks, not just the first one.
     */
    @ModifyConstant(
            method = {"method_23070", "lambda$submitFire$0"},
            constant = @Constant(floatValue = -0.3F))
    private static float allavel$fireOffset(float original) {
        return Hooks.fireOffset(original);
    }
}
