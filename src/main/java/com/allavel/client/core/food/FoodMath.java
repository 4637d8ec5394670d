/*
 * Converts a food's nutrition and saturation modifier into the saturation points it restores.
 */
package com.allavel.client.core.food;

/** The game's food arithmetic. */
public final class FoodMath {
    private FoodMath() {}

    /** Saturation points a food restores: nutrition × modifier × 2 (a cake slice: 2 × 0.1 × 2 = 0.4). */
    public static float saturationFromModifier(int nutrition, float modifier) {
        return nutrition * modifier * 2.0F;
    }
}
