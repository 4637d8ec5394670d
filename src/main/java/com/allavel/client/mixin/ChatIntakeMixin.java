/*
 * Passes every chat message added to the chat component through Hooks.chatMessage and lets the
 * chat keep whatever comes back.
 */
package com.allavel.client.mixin;

import com.allavel.client.Hooks;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Incoming chat: each message added to the chat component passes through Hooks first, and
 * vanilla stores exactly the object Hooks returns, so a later identity check finds that line.
 */
@Mixin(class_338.class)
abstract class ChatIntakeMixin {

    // method_44811 is addMessage(message, signature, indicator). A refresh re-adds the kept lines
    // through method_1815, not here, so each message is seen once.
    @ModifyVariable(method = "method_44811", at = @At("HEAD"), argsOnly = true)
    private class_2561 allavel$incoming(class_2561 message) {
        // The hook is at the method's head, so the returned message replaces the argument before
        // any of vanilla's code reads it. The result is cast back to the message type the argument
        // needs.
        return (class_2561) Hooks.chatMessage(message);
    }
}
