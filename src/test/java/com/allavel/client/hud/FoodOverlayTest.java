/*
 * Drives FoodOverlay the way its game hook does. It calls beforeFood with the hunger row's y and
 * right edge, records one shake offset per icon, then calls afterFood. It counts the rectangles
 * the canvas records, by colour. The preview marks the hunger the held food would restore, and
 * saturation is drawn as frames around icons: the current amount solid and the amount after eating
 * at half strength.
 */
package com.allavel.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.allavel.client.TestClient;
import com.allavel.client.platform.CanvasImpl;
import com.allavel.client.platform.ItemView;
import com.allavel.client.platform.ModernPlatform;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_4174;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FoodOverlayTest {

    @TempDir
    Path dir;

    /**
     * Each recorded fill carries its colour as the fifth element; this counts the fills of one
     * colour.
     */
    private static long fills(class_332 g, int argb) {
        return g.fills.stream().filter(f -> f[4] == argb).count();
    }

    @Test
    void theHeldFoodIsPreviewedOverTheSaturationOnTheHungerRow() {
        class_1792 bread = new class_1792();
        bread.food = new class_4174(5, 0.6F, false);
        ItemView held = ModernPlatform.view(new class_1799(bread));
        // Before init there is no module to ask.
        assertNull(FoodOverlay.tooltip(held));

        TestClient.start(dir);
        class_746 player = TestClient.enterWorld();
        player.mainHand = (class_1799) held.stack;
        // At 10 hunger the food's 5 points land on points 11 to 15, which the preview check
        // counts.
        player.hunger.food = 10;
        player.hunger.saturation = 3;
        class_332 g = new class_332(400, 300);
        // As the mixin calls it: the row's y, then its right edge; the row shakes this frame.
        FoodOverlay.beforeFood(new CanvasImpl(g), 261, 291);
        // Ten offsets cycling 0, 1, 2, one per icon in order, recorded between the two calls as
        // the game would while drawing the row.
        for (int i = 0; i < 10; i++) FoodOverlay.recordFoodShake(i % 3);
        FoodOverlay.afterFood(new CanvasImpl(g), 261, 291);

        // Points 11 to 15 of hunger, half an icon each, from the right half of icon 5 (shaken down 1).
        assertEquals(5, fills(g, 0x70FFFFFF));
        // The first preview fill is compared whole, so a change in its position or size fails
        // here.
        int[] first = g.fills.stream().filter(f -> f[4] == 0x70FFFFFF).findFirst().orElseThrow();
        assertEquals(Arrays.toString(new int[]{246, 262, 251, 271, 0x70FFFFFF}), Arrays.toString(first));
        // 3 saturation: one whole frame and a half one, four edges each, shaken with their icons.
        assertEquals(8, fills(g, 0xFFF2C14E));
        assertEquals(Arrays.toString(new int[]{282, 260, 291, 261, 0xFFF2C14E}),
                Arrays.toString(g.fills.stream().filter(f -> f[4] == 0xFFF2C14E).findFirst().orElseThrow()));
        // After eating: 3 + 6 = 9 saturation, four whole frames and a half one, at half strength.
        assertEquals(20, fills(g, 0x80F2C14E));
    }
}
