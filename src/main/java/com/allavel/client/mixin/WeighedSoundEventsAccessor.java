/*
 * Exposes the field_5600 list of class_1146, whose entries are class_1148 wrappers of class_1111.
 */
package com.allavel.client.mixin;

import java.util.List;

import net.minecraft.class_1111;
import net.minecraft.class_1146;
import net.minecraft.class_1148;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1146.class)
public interface WeighedSoundEventsAccessor {
    @Accessor("field_5600")
    List<class_1148<class_1111>> allavel$list();
}
