/*
 * Exposes fields of class_1142 to other code: a getter for field_5574, and a getter and setter for
 * the int field_5572.
 */
package com.allavel.client.mixin;

import net.minecraft.class_1113;
import net.minecraft.class_1142;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1142.class)
public interface MusicManagerAccessor {
    @Accessor("field_5574")
    class_1113 allavel$currentMusic();

    @Accessor("field_5572")
    int allavel$nextSongDelay();

    @Accessor("field_5572")
    void allavel$setNextSongDelay(int delay);
}
