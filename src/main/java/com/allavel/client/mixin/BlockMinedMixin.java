/*
 * Notifies Hooks after method_2899 returns, reading the return value that is already final at
 * RETURN; Hooks is told only when that value is true, so a false result leaves it untouched.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_2338;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Tells Hooks when a block break succeeds. */
@Mixin(class_636.class)
abstract class BlockMinedMixin {

    @Inject(method = "method_2899", at = @At("RETURN"))
    private void allavel$mined(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) Hooks.blockMined();
    }
}
