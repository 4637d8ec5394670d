/*
 * Checks that a module whose tick throws is switched off, while the tick loop goes on for the
 * other modules.
 */
package com.allavel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.module.ModuleRegistry;

import java.nio.file.Path;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AllavelClientTest {

    @TempDir
    Path dir;

    @Test
    void aModuleWhoseTickThrowsIsDisabledWhileTheOthersTickOn() {
        TestClient.start(dir);
        class_746 player = TestClient.enterWorld();
        // Worn boots whose name the game cannot give: reading it throws inside the durability check.
        class_1792 nameless = new class_1792();
        nameless.name = null;
        nameless.maxDamage = 100;
        player.armor.put(class_1304.field_6166, new class_1799(nameless));
        ModuleRegistry modules = AllavelClient.modules();
        modules.durability.setEnabled(true);
        // Zero health makes the player dead, which the session module must still count.
        player.health = 0;
        // Ten ticks give the failing check repeated chances to run.
        for (int i = 0; i < 10; i++) AllavelClient.endTick();
        assertFalse(modules.durability.enabled());
        // The session module ticks after it in the same loop and still counted the death.
        assertEquals(1, modules.session.stats().deaths());
        // Zoom is on by default after start, as ConfigManagerTest also shows, so this checks that
        // an unrelated module kept its state.
        assertTrue(modules.zoom.enabled());
    }
}
