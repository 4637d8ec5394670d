/*
 * Checks ToggleSprintModule. A tap of left control, applied at the next startTick, latches
 * field_1867's pressed state until the next tap. While a screen is open the key reports its
 * physical state, but the toggle survives and returns when the screen closes.
 */
package com.allavel.client.module.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.Hooks;
import com.allavel.client.TestClient;

import java.nio.file.Path;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_408;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToggleSprintModuleTest {

    @TempDir
    Path dir;

    /**
     * The tick after the tap is where the module applies it.
     */
    private static void tapSprint() {
        Hooks.onKey("key.keyboard.left.control", true);
        Hooks.onKey("key.keyboard.left.control", false);
        AllavelClient.startTick();
    }

    @Test
    void aTapOfTheSprintKeyHoldsSprintUntilTheNextTap() {
        TestClient.start(dir);
        TestClient.enterWorld();
        class_304 sprint = class_310.method_1551().field_1690.field_1867;
        AllavelClient.modules().toggleSprint.setEnabled(true);
        // One tick with the module on before any key, so the tap is the only change the next tick
        // sees.
        AllavelClient.startTick();
        tapSprint();
        assertTrue(sprint.method_1434());
        // A screen hands the key back to its physical state but keeps the toggle.
        class_310.method_1551().field_1755 = new class_408("");
        // With a screen in field_1755 the key follows its physical state, which is released.
        AllavelClient.startTick();
        assertFalse(sprint.method_1434());
        class_310.method_1551().field_1755 = null;
        AllavelClient.startTick();
        assertTrue(sprint.method_1434());
        tapSprint();
        // A second tap releases the latched sprint.
        assertFalse(sprint.method_1434());
    }
}
