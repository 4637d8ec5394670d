/*
 * Wraps the yaw and pitch reads that the camera's setup method makes on the entity it follows. The
 * vanilla value is always computed first and then handed to Hooks, so Hooks adjusts the vanilla
 * angle rather than replacing it blindly. Only the local player is redirected, and every other
 * entity gets the vanilla angle unchanged.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Allavel freelook: the yaw and pitch the camera reads from the player pass through
 * Hooks. Only the player is redirected.
 */
@Mixin(class_4184.class)
abstract class CameraMixin {

    /**
     * Both method names are listed so the wrap applies to whichever of them the camera class
     * declares.
     */
    @WrapOperation(method = {"method_19321", "alignWithEntity"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1297;method_5705(F)F"))
    private float allavel$yaw(class_1297 entity, float partialTick, Operation<Float> original) {
        float vanilla = original.call(entity, partialTick);
        // The entity is compared by identity with the client's player field, so when that field is
        // null nothing matches and the vanilla yaw comes back.
        return entity == class_310.method_1551().field_1724 ? Hooks.cameraYaw(vanilla) : vanilla;
    }

    @WrapOperation(method = {"method_19321", "alignWithEntity"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1297;method_5695(F)F"))
    private float allavel$pitch(class_1297 entity, float partialTick, Operation<Float> original) {
        float vanilla = original.call(entity, partialTick);
        return entity == class_310.method_1551().field_1724 ? Hooks.cameraPitch(vanilla) : vanilla;
    }
}
