package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Water/lava fog: Hooks may change the fog start and end while the camera is in one of
 * the two fluids. In water, an entity with either of the checked effects keeps the
 * vanilla fog.
 */
@Mixin(class_758.class)
abstract class FluidFogMixin {

    @ModifyArg(method = "method_3211", // setupFog
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderFogStart(F)V"))
    private static float allavel$start(float start, @Local(argsOnly = true) class_4184 camera) {
        // Start and end come from separate calls, so Hooks sees only one vanilla value per call.
        return adjust(camera, start, true);
    }

    @ModifyArg(method = "method_3211", // setupFog
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderFogEnd(F)V"))
    private static float allavel$end(float end, @Local(argsOnly = true) class_4184 camera) {
        return adjust(camera, end, false);
    }

    @Unique
    private static float adjust(class_4184 camera, float vanilla, boolean start) {
        class_5636 fogType = camera.method_19334();
        // Any other fog type returns the vanilla value untouched.
        if (fogType != class_5636.field_27886 && fogType != class_5636.field_27885) return vanilla;
        if (fogType == class_5636.field_27886 && camera.method_19331() instanceof class_1309 living
                && (living.method_6059(class_1294.field_5919)
                    || living.method_6059(class_1294.field_38092))) {
            return vanilla;
        }
        // {start, end}; the slot not being set holds an extreme placeholder
        float[] fogRange = start ? new float[]{vanilla, -Float.MAX_VALUE} : new float[]{Float.MAX_VALUE, vanilla};
        // The flag is true only for field_27885, and Hooks edits fogRange in place. Setting the
        // end to 96 passes {Float.MAX_VALUE, 96} and returns whatever fogRange[1] holds
        // afterwards.
        Hooks.fluidFog(fogType == class_5636.field_27885, fogRange);
        return start ? fogRange[0] : fogRange[1];
    }
}
