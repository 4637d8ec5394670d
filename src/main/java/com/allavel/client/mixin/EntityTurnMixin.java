package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Allavel freelook: the player's look delta goes to Hooks first; when freelook takes it,
 * the player itself is not rotated. The 0.15 factor is the scale vanilla applies in turn.
 */
@Mixin(class_1297.class)
abstract class EntityTurnMixin {

    @Inject(method = "method_5872", // turn(double dx, double dy)
            at = @At("HEAD"), cancellable = true)
    private void allavel$turn(double dx, double dy, CallbackInfo ci) {
        // Other entities turn normally and never reach Hooks.
        if ((Object) this != class_310.method_1551().field_1724) return;
        // Hooks gets the scaled delta, so a raw dx of 10 arrives as 1.5.
        if (Hooks.freelookTurn(dx * 0.15, dy * 0.15)) ci.cancel();
    }
}
