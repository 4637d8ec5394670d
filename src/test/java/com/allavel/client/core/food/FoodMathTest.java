/*
 * Checks that saturation is derived as nutrition × modifier × 2: 2 × 0.1 × 2 = 0.4, within a float
 * tolerance.
 */
package com.allavel.client.core.food;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FoodMathTest {

    @Test
    void saturationIsNutritionTimesModifierTimesTwo() {
        assertEquals(0.4F, FoodMath.saturationFromModifier(2, 0.1F), 1e-6);
    }
}
