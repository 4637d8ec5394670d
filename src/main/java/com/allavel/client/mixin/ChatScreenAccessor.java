/*
 * Accessor interface that lets other code read the chat screen's input box field without
 * reflection.
 */
package com.allavel.client.mixin;

import net.minecraft.class_342;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the chat screen's input box. */
@Mixin(class_408.class)
public interface ChatScreenAccessor {
    @Accessor("field_2382")
    class_342 allavel$input();
}
