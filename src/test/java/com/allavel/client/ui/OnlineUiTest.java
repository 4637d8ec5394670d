/*
 * Tests two panels that work with the launcher from a singleplayer world. Open to LAN publishes
 * the server with OpenWorldModule's game mode and cheat setting, sends the chosen port to the
 * launcher and shows it. Back up world first sends backup_request, saves and holds saving when the
 * launcher answers backup, names the save folder, and releases the hold on backup_done.
 * singleplayer() puts a class_1132 with one world and a save folder under the temporary directory
 * into class_310, and render and click work at that 854 by 480 size.
 */
package com.allavel.client.ui;

import static com.allavel.client.online.LauncherSocket.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.module.impl.OpenWorldModule;
import com.allavel.client.online.LauncherSocket;
import com.allavel.client.online.Online;
import com.google.gson.JsonObject;

import java.nio.file.Path;

import net.minecraft.class_1132;
import net.minecraft.class_1934;
import net.minecraft.class_2477;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OnlineUiTest {

    @TempDir
    Path dir;

    private class_1132 server;

    @BeforeEach
    void labels() {
        // The panels' buttons are found by their drawn labels, so these keys need text.
        class_2477.instance.strings.put("enzonicclient.online.open_lan", "Open to LAN");
        class_2477.instance.strings.put("enzonicclient.online.lan_port", "Open on port %s");
        class_2477.instance.strings.put("enzonicclient.online.backup", "Back up world");
    }

    /** A singleplayer world on the stand-in integrated server. */
    private void singleplayer() {
        TestClient.enterWorld();
        server = new class_1132();
        server.saveDir = dir.resolve("saves").resolve("New World");
        server.worlds.add(new class_3218());
        class_310.method_1551().server = server;
        // The window matches the 854 by 480 canvas in render, so drawn and clicked positions
        // agree.
        class_310.method_1551().window.width = 854;
        class_310.method_1551().window.height = 480;
    }

    private static class_332 render() {
        class_332 g = new class_332(854, 480);
        class_310.method_1551().field_1755.method_25394(g, 0, 0, 0);
        return g;
    }

    private static void click(String label) {
        class_332.Text t = render().texts.stream().filter(x -> x.text().equals(label)).findFirst().orElseThrow();
        // One pixel into the label lands inside its button, and the screen must report the click
        // as handled.
        assertTrue(class_310.method_1551().field_1755.method_25402(t.x() + 1, t.y() + 1, 0));
    }

    @Test
    void openToLanUsesOpenWorldsModeAndCheatsAndReportsThePort() throws Exception {
        try (LauncherSocket launcher = LauncherSocket.start(dir)) {
            launcher.read();
            singleplayer();
            OpenWorldModule openWorld = AllavelClient.modules().openWorld;
            openWorld.gameMode.set("creative");
            openWorld.cheats.set(true);
            // The action opens the panel with a null parent, which is why Escape later leaves no
            // screen.
            openWorld.action(null);
            click("Open to LAN");
            assertTrue(server.published);
            assertEquals(class_1934.CREATIVE, server.lanMode);
            assertTrue(server.cheats);
            // The launcher is told the same port the server picked.
            JsonObject opened = launcher.read();
            assertEquals("world_opened", opened.get("type").getAsString());
            assertEquals(server.port, opened.get("port").getAsInt());
            assertTrue(render().texts.stream().anyMatch(t -> t.text().equals("Open on port " + server.port)));
            // Escape goes back to the parent, here the game.
            assertTrue(class_310.method_1551().field_1755.method_25404(256, 0, 0));
            assertNull(class_310.method_1551().field_1755);
        }
    }

    @Test
    void aBackupFromThePanelHoldsSavingUntilTheLauncherIsDone() throws Exception {
        try (LauncherSocket launcher = LauncherSocket.start(dir)) {
            launcher.read();
            singleplayer();
            class_3218 level = server.worlds.get(0);
            // The request goes through the bridge, so the test waits for the connection before
            // clicking.
            tickUntil(Online::hasBridge);
            AllavelClient.modules().worldBackup.action(null);
            click("Back up world");
            assertEquals("backup_request", launcher.read().get("type").getAsString());
            launcher.send("{\"type\":\"backup\"}");
            // field_13957 turns true only after the launcher sends backup, and by then exactly one
            // save has run.
            tickUntil(() -> level.field_13957);
            assertEquals(1, server.saves);
            JsonObject answer = launcher.read();
            assertEquals("backup", answer.get("type").getAsString());
            // The folder is the last element of the save path.
            assertEquals("New World", answer.get("folder").getAsString());
            launcher.send("{\"type\":\"backup_done\"}");
            // backup_done clears field_13957 again and ends the hold on saving.
            tickUntil(() -> !level.field_13957);
            assertFalse(Online.savingHeld());
        }
    }
}
