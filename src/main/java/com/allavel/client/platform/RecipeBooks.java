/*
 * True only when the screen implements RecipeBookScreenAccessor, reports a too-narrow width, and
 * has a recipe book that passes method_2605; any other screen, including null, gives false.
 */
package com.allavel.client.platform;

import com.allavel.client.mixin.RecipeBookScreenAccessor;

/**
 * Whether the recipe-book panel covers this screen's item grid.
 */
final class RecipeBooks {

    private RecipeBooks() {}

    static boolean coversImage(Object screen) {
        if (screen instanceof RecipeBookScreenAccessor acc) {
            return acc.allavel$widthTooNarrow()
                    && acc.allavel$recipeBook() != null
                    && acc.allavel$recipeBook().method_2605();
        }
        return false;
    }
}
