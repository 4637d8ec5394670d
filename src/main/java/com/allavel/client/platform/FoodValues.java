/*
 * Holds what Game.foodValues reports for one food, for use with canEat.
 */
package com.allavel.client.platform;

/** What eating a food gives: hunger points and saturation points. */
public final class FoodValues {
    public final int nutrition;
    public final float saturation;
    public final boolean alwaysEdible;

    public FoodValues(int nutrition, float saturationPoints, boolean alwaysEdible) {
        this.nutrition = nutrition;
        // The saturationPoints argument is stored unchanged as saturation.
        this.saturation = saturationPoints;
        this.alwaysEdible = alwaysEdible;
    }
}
