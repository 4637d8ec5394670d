/*
 * Lets other code read two fields of class_490: field_2929 as a class_507, and the boolean
 * field_2931. No setters are provided.
 */
package com.allavel.client.mixin;

import net.minecraft.class_490;
import net.minecraft.class_507;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_490.class)
public interface RecipeBookScreenAccessor {
    @Accessor("field_2929")
    class_507 allavel$recipeBook();

    @Accessor("field_2931")
    boolean allavel$widthTooNarrow();
}
