package com.allavel.client.mixin;

import java.util.List;

import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the chat component's full message list. */
@Mixin(class_338.class)
public interface ChatComponentAccessor {
    /**
     * Returns the component's own list object, not a copy.
     */
    @Accessor("field_2061")
    List<?> allavel$allMessages();
}
