package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

// Capture the world projection matrix as it is handed to method_22709; the matrix itself is passed on unchanged.

@Mixin(class_757.class)
abstract class WorldProjectionMixin {

    @ModifyArg(method = "method_3188",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_757;method_22709(Lorg/joml/Matrix4f;)V"))
    private Matrix4f allavel$capture(Matrix4f projection) {
        // The matrix is copied into a fresh 16-float array in JOML's column-major order, so later
        // changes to projection do not alter the hook's copy.
        Hooks.worldProjection(projection.get(new float[16]));
        return projection;
    }
}
