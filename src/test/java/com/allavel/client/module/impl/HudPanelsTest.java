/*
 * Covers two panel modules: session statistics gathered tick by tick from hooks and the player's
 * state, and a scoreboard panel that takes over the sidebar. Each endTick samples the player, so
 * the order of changes and ticks decides what is counted.
 */
package com.allavel.client.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.Hooks;
import com.allavel.client.TestClient;
import com.allavel.client.core.info.SessionStats;
import com.allavel.client.hud.HudRenderer;
import com.allavel.client.platform.CanvasImpl;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudPanelsTest {

    @TempDir
    Path dir;

    @Test
    void theSessionCountsMinedBlocksDeathsOnceAndTravelButNotTeleports() {
        TestClient.start(dir);
        class_746 player = TestClient.enterWorld();
        // The mined block is reported through the hook and counted by the next tick.
        Hooks.blockMined();
        AllavelClient.endTick();
        // Moving 3 along x adds 3 to the distance.
        player.x = 3;
        AllavelClient.endTick();
        player.health = 0;
        AllavelClient.endTick();
        // Two ticks at health 0 count one death, so a death is counted once and not on every tick
        // it lasts.
        AllavelClient.endTick();
        // A respawn far away is no travel.
        player.health = 20;
        player.x = 1000;
        AllavelClient.endTick();
        player.z = 4;
        // A move of 4 along z adds 4, so the distance is 3 + 4 = 7.0 and the jump to x 1000 added
        // nothing.
        AllavelClient.endTick();
        SessionStats stats = AllavelClient.modules().session.stats();
        assertEquals("1 1 7.0", stats.blocksMined() + " " + stats.deaths() + " " + stats.distance());
    }

    @Test
    void theScoreboardPanelTakesTheSidebarOverOnlyWhileOn() {
        TestClient.start(dir);
        TestClient.enterWorld();
        class_269 board = new class_269();
        class_266 objective = new class_266(board, class_2561.method_43470("Stats"));
        board.scores.put(objective, List.of(new class_267("Kills", 5)));
        // While the module is off the hook returns false, leaving the sidebar to the game.
        assertFalse(Hooks.sidebar(objective));

        AllavelClient.modules().scoreboard.setEnabled(true);
        assertTrue(Hooks.sidebar(objective));
        class_332 g = new class_332(400, 300);
        HudRenderer.renderAtEnd(new CanvasImpl(g));
        // The panel draws the objective's title, then each score's name and value, in that order.
        assertEquals(List.of("Stats", "Kills", "5"), g.texts.stream().map(class_332.Text::text).toList());
    }
}
