package com.allavel.client.hud;

import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.ItemView;

/** The saturation module's drawing on the hunger and health rows, and its food tooltip line. */
public final class FoodOverlay {

    /** A tooltip line: the glyphs, then gray text. */
    public static final class TooltipLine {
        public final String glyphs;
        public final String text;

        public TooltipLine(String glyphs, String text) {
            this.glyphs = glyphs;
            this.text = text;
        }
    }

    private FoodOverlay() {}

    /** Before vanilla's food row; {@code top} is its y, {@code right} its right edge. */
    public static void beforeFood(Canvas c, int top, int right) {
        // SCAFFOLD
    }

    public static void afterFood(Canvas c, int top, int right) {
        // SCAFFOLD
    }

    /** Sees each random draw of the food row; the result replaces it. */
    public static int recordFoodShake(int shake) {
        // SCAFFOLD
        return shake;
    }

    public static void beforeHearts() {
        // SCAFFOLD
    }

    /** Sees each random draw of the heart row; the result replaces it. */
    public static int recordHeartJitter(int jitter) {
        // SCAFFOLD
        return jitter;
    }

    public static void afterHearts(Canvas c, int x, int y, int rowHeight, int regenIndex, float maxHealth,
                                   int health, int absorption) {
        // SCAFFOLD
    }

    /** The food line of an item's tooltip, or null; the item may be null and the client not ready. */
    public static TooltipLine tooltip(ItemView item) {
        // SCAFFOLD
        return null;
    }
}
