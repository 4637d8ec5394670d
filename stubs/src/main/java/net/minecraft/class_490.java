// Stand-in for the game: the inventory screen, with its recipe book.
package net.minecraft;

import com.allavel.client.mixin.RecipeBookScreenAccessor;

public class class_490 extends class_465<class_1703> implements RecipeBookScreenAccessor {
    public class_507 field_2929 = new class_507();
    public boolean field_2931;

    public class_490(class_1703 menu, class_2561 title) { super(menu, title); }
    @Override public class_507 allavel$recipeBook() { return field_2929; }
    @Override public boolean allavel$widthTooNarrow() { return field_2931; }
}
