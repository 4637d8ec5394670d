/*
 * Accessor interface giving other code read access to the death screen's cause-of-death text
 * field.
 */
package com.allavel.client.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_418;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the death screen's cause-of-death text. */
@Mixin(class_418.class)
public interface DeathScreenAccessor {
    @Accessor("field_2450")
    class_2561 allavel$causeOfDeath();
}
