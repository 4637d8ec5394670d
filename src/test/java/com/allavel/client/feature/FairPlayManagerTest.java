/*
 * Runs a full test client through the fair-play policy path. A payload on the fairplay channel, or
 * a server chat line carrying the marker, sets which features are allowed. End of tick applies the
 * policy to FreelookModule, and moving to another server clears it.
 */
package com.allavel.client.feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.Hooks;
import com.allavel.client.TestClient;
import com.allavel.client.module.impl.FreelookModule;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_642;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FairPlayManagerTest {

    @TempDir
    Path dir;

    @Test
    void aServerPayloadTurnsFreelookOffUntilTheWorldChanges() {
        // Starts the client on the temporary directory and enters a world.
        TestClient.start(dir);
        TestClient.enterWorld();
        FreelookModule freelook = AllavelClient.modules().freelook;
        freelook.setEnabled(true);
        // With freelook enabled, holding left alt makes it active after the tick.
        Hooks.onKey("key.keyboard.left.alt", true);
        AllavelClient.endTick();
        assertTrue(freelook.active());

        // A JSON policy with freelook false turns it off at the next tick.
        Hooks.fairPlayPayload("enzonicclient:fairplay", "{\"freelook\":false}".getBytes(StandardCharsets.UTF_8));
        AllavelClient.endTick();
        assertFalse(freelook.active());
        // A payload that is not a policy leaves the last one in force.
        Hooks.fairPlayPayload("enzonicclient:fairplay", "freelook".getBytes(StandardCharsets.UTF_8));
        AllavelClient.endTick();
        assertFalse(freelook.active());
        // A player's chat line holding the marker changes nothing; the server's raw line does.
        Hooks.chatMessage(class_2561.method_43470("<Mallory> enzonicclient:fairplay {}"));
        AllavelClient.endTick();
        assertFalse(freelook.active());
        // A line that starts with formatting codes and then the marker is taken as the server's,
        // and its empty policy allows freelook again.
        Hooks.chatMessage(class_2561.method_43470("\u00a7r\u00a77enzonicclient:fairplay {}"));
        AllavelClient.endTick();
        assertTrue(freelook.active());
        Hooks.chatMessage(class_2561.method_43470("enzonicclient:fairplay {\"freelook\":false}"));
        AllavelClient.endTick();
        assertFalse(freelook.active());

        // Switching serverInfo to another server drops the policy at the next tick, so freelook is
        // active again.
        class_310.method_1551().serverInfo = new class_642("Other", "other.example", false);
        AllavelClient.endTick();
        assertTrue(freelook.active());
    }
}
