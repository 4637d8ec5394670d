/*
 * Loads the mod through Start and checks its version, the menu key and that settings outlive a
 * stop. The menu key opens nothing outside a world, opens BridgeScreen once a world is entered and
 * ticked, and closes it on a second press. A module toggled before Start.stop is read back enabled
 * after TestClient.start on the same directory.
 */
package com.allavel.client.platform;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;

import java.nio.file.Path;

import net.fabricmc.loader.Start;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntrypointTest {

    @TempDir
    Path dir;

    @Test
    void theModLoadsOpensAndClosesTheMenuOnItsKeyAndSavesWhenStopping() throws Exception {
        Start.load(dir);
        // The version comes from the built fabric.mod.json, filtered by Maven.
        assertTrue(AllavelClient.version().matches("\\d+\\.\\d+.*"), AllavelClient.version());
        class_310 mc = class_310.method_1551();
        // Outside a world the press is used up and opens nothing.
        Start.key(Start.MENU_KEY);
        Start.ticks(1);
        assertNull(mc.field_1755);

        Start.enterWorld();
        Start.ticks(2);
        Start.key(Start.MENU_KEY);
        Start.ticks(1);
        assertInstanceOf(BridgeScreen.class, mc.field_1755);
        assertFalse(Start.render().texts.isEmpty());
        Start.key(Start.MENU_KEY);
        assertNull(mc.field_1755);

        AllavelClient.modules().fullbright.toggle();
        Start.stop();
        TestClient.start(dir);
        assertTrue(AllavelClient.modules().fullbright.enabled());
    }
}
