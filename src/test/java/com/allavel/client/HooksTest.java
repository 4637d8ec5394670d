/*
 * Checks that the Hooks entry points return the vanilla values they are given before
 * AllavelClient.init, and the modules' values once the client has started.
 */
package com.allavel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.module.impl.ZoomModule;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HooksTest {

    @TempDir
    Path dir;

    @Test
    void vanillaValuesBeforeInitThenTheModulesValues() {
        assertEquals(70.0, Hooks.fov(70.0));
        assertEquals(100, Hooks.chatLimit(100));
        assertEquals(1.0F, Hooks.heldItemScale());
        assertFalse(Hooks.tabHeads(false));
        // A press made before init. Its release has to be seen later before the key takes effect.
        Hooks.onKey("key.keyboard.c", true);

        TestClient.start(dir);
        TestClient.enterWorld();
        ZoomModule zoom = AllavelClient.modules().zoom;
        // Smooth is flipped from its default so the zoomed fov comes back on the first call below.
        TestClient.<BoolSetting>setting(zoom, "smooth").toggle();
        // The press before init was not seen, so zoom stays off until the key is pressed again.
        assertEquals(70.0, Hooks.fov(70.0));
        Hooks.onKey("key.keyboard.c", false);
        Hooks.onKey("key.keyboard.c", true);
        // 70 / 17.5 = 4, the zoom factor default that ConfigManagerTest reads back as 4.0.
        assertEquals(17.5, Hooks.fov(70.0));
        // lastFov holds the value the fov hook last returned.
        assertEquals(17.5, Hooks.lastFov);
        AllavelClient.modules().chat.setEnabled(true);
        // With the chat module on, the limit of 100 is raised to 500.
        assertEquals(500, Hooks.chatLimit(100));
        AllavelClient.modules().nametags.setEnabled(true);
        assertTrue(Hooks.tabHeads(false));
    }
}
