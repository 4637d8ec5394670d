/*
 * Replaces the four color floats passed to method_3291 inside method_22712 with channels unpacked
 * from the int that Hooks.outlineColor returns. Each of the four injectors calls the hook
 * separately, passing VisualsModule.VANILLA_OUTLINE as the default. Each one falls back to the
 * original argument when the hook hands that default back, so the vanilla color stays unless the
 * hook picks another.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.allavel.client.module.impl.VisualsModule;

import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

// Recolor the block outline by patching the color args of the shape draw call.

@Mixin(class_761.class)
abstract class OutlineMixin {

    private static final String RENDER_SHAPE = "Lnet/minecraft/client/renderer/LevelRenderer;renderShape("
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;"
            + "Lnet/minecraft/world/phys/shapes/VoxelShape;DDDFFFF)V";

    // Args 6..9 are r, g, b, a. The vanilla color is passed as default; an unchanged result keeps the vanilla arg.
    @ModifyArg(method = "method_22712",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_3291(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_265;DDDFFFF)V"), index = 6)
    private float allavel$red(float vanilla) {
        // The int is read as ARGB: alpha in bits 24-31, red in 16-23, green in 8-15 and blue in
        // 0-7. A hook result exactly equal to the default counts as "no change", so that color
        // always yields the vanilla argument.
        int c = Hooks.outlineColor(VisualsModule.VANILLA_OUTLINE);
        // Example: for 0x80FF4000, (c >> 16) & 0xFF is 0xFF, so red is 1.0. The mask removes the
        // sign bits that >> copies in from a negative int.
        return c == VisualsModule.VANILLA_OUTLINE ? vanilla : ((c >> 16) & 0xFF) / 255f;
    }

    @ModifyArg(method = "method_22712",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_3291(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_265;DDDFFFF)V"), index = 7)
    private float allavel$green(float vanilla) {
        int c = Hooks.outlineColor(VisualsModule.VANILLA_OUTLINE);
        // For 0x80FF4000, (c >> 8) & 0xFF is 0x40 (64), so green is about 0.251.
        return c == VisualsModule.VANILLA_OUTLINE ? vanilla : ((c >> 8) & 0xFF) / 255f;
    }

    @ModifyArg(method = "method_22712",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_3291(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_265;DDDFFFF)V"), index = 8)
    private float allavel$blue(float vanilla) {
        int c = Hooks.outlineColor(VisualsModule.VANILLA_OUTLINE);
        // For 0x80FF4000 the low byte is 0x00, so blue is 0.
        return c == VisualsModule.VANILLA_OUTLINE ? vanilla : (c & 0xFF) / 255f;
    }

    @ModifyArg(method = "method_22712",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_3291(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_265;DDDFFFF)V"), index = 9)
    private float allavel$alpha(float vanilla) {
        int c = Hooks.outlineColor(VisualsModule.VANILLA_OUTLINE);
        // The unsigned shift is needed here. For 0x80FF4000, >>> 24 gives 128 (alpha about 0.502),
        // while a signed >> would give a negative value.
        return c == VisualsModule.VANILLA_OUTLINE ? vanilla : (c >>> 24) / 255f;
    }
}
