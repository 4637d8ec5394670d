package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Allavel chat: keep the history when the chat is cleared and let Hooks replace the
 * vanilla cap of {@code 100} messages.
 */
@Mixin(class_338.class)
abstract class ChatComponentMixin {

    /** Skips a clear that would also drop the history while keeping is enabled. */
    @Inject(method = "method_1808", at = @At("HEAD"), cancellable = true)
    private void allavel$keep(boolean clearSent, CallbackInfo ci) {
        // Only clears with clearSent true are skipped. A clear with false always runs.
        if (clearSent && Hooks.keepChatOnDisconnect()) ci.cancel();
    }

    /**
     * Every literal 100 in these methods goes through Hooks, not just one occurrence.
     */
    @ModifyConstant(method = {"addMessageToDisplayQueue", "addMessageToQueue",
            "method_1815(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;ILnet/minecraft/class_7591;Z)V"},
            constant = @Constant(intValue = 100))
    private int allavel$limit(int vanilla) {
        return Hooks.chatLimit(vanilla);
    }
}
