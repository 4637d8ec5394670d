package com.allavel.client.module.impl;

import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.module.Category;
import com.allavel.client.platform.FoodValues;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.ItemView;

/**
 * Hunger bar extras: a saturation overlay, previews for the held food, an exhaustion bar and
 * food tooltips.
 */
public final class SaturationModule extends com.allavel.client.module.Module {

    /** The saturation overlay on the hunger bar. */
    public final BoolSetting saturationOverlay = setting(new BoolSetting("saturationOverlay", true));
    /** A preview of what the held food would fill. */
    public final BoolSetting foodPreview = setting(new BoolSetting("foodPreview", true));
    /** The exhaustion bar. */
    public final BoolSetting exhaustionBar = setting(new BoolSetting("exhaustionBar", true));
    /** A health preview for the held food. */
    public final BoolSetting healthPreview = setting(new BoolSetting("healthPreview", true));

    /** Food figures in the item's tooltip. */
    public final BoolSetting tooltips = setting(new BoolSetting("tooltips", true));

    public final ColorSetting overlayColor = setting(new ColorSetting("overlayColor", 0xFFF2C14E));
    /**
     * Alpha 0x66 is 102 of 255, about 40% opacity.
     */
    public final ColorSetting exhaustionColor = setting(new ColorSetting("exhaustionColor", 0x66FFFFFF));

    public SaturationModule() {
        super("saturation", Category.HUD, "saturation", true, null);
    }

    /**
     * The first food in hand, main hand first.
     *
     * <p>{@code null} when nothing in hand is food, or when that food cannot be eaten now.
     */
    public HeldFood heldFood(Game game) {
        // Main hand first, then off hand. Empty hands are skipped.
        for (ItemView stack : new ItemView[]{game.mainHand(), game.offHand()}) {
            if (stack == null) continue;
            FoodValues values = game.foodValues(stack, false);
            // The first food found decides the result. If it cannot be eaten now, the result is
            // null without looking at the off hand.
            if (values != null) return game.canEat(values) ? new HeldFood(values, game.riskyFood(stack)) : null;
        }
        return null;
    }

    /** The food held in hand, and whether eating it is risky. */
    public static final class HeldFood {
        public final FoodValues values;
        public final boolean risky;

        /**
         * Risk is read once, when the holder is built.
         */
        HeldFood(FoodValues values, boolean risky) {
            this.values = values;
            this.risky = risky;
        }
    }
}
