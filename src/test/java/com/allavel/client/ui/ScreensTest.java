/*
 * Tests the client's full screens from a world: the HUD editor reached from the menu, the HUD
 * profiles screen, dragging and scaling a HUD panel, the waypoints screen and the world map. Each
 * screen is opened through the menu or through a module's action with a parent screen, then driven
 * with UiKit. The tests check that Escape, or the map's own key, returns to where it came from,
 * and what ends up in the config files under the temporary directory.
 */
package com.allavel.client.ui;

import static com.allavel.client.ui.UiKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.feature.WaypointManager;
import com.allavel.client.module.HudModule;
import com.allavel.client.module.impl.HudProfilesModule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_642;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {

    @TempDir
    Path dir;

    @BeforeEach
    void inWorld() {
        start(dir);
        TestClient.enterWorld();
    }

    @Test
    void theHudEditorOpensFromTheMenuAndEscapeGoesBack() {
        pressMenuKey();
        class_332.Text edit = text(render(0, 0), "Edit HUD");
        click(edit.x(), edit.y(), 0);
        assertTrue(drawn(render(0, 0), "Drag panels to move them, scroll to resize, Esc to go back"));
        // Escape from the editor returns to the menu, not to the game.
        key(256, 0);
        assertTrue(drawn(render(0, 0), "Allavel Client"));
    }

    @Test
    void aProfileIsSavedBoundToTheServerRenamedAndLoaded() throws Exception {
        // The server address has capitals and a trailing space; the profile is later found under
        // its lower-cased, trimmed form.
        class_310.method_1551().serverInfo = new class_642("s", "Play.Example.net ", false);
        HudProfilesModule profiles = AllavelClient.modules().hudProfiles;
        HudModule coords = AllavelClient.modules().coords;
        // A copy of the placement the profile will hold, kept before the panel is moved below.
        HudPlacement saved = coords.placement().copy();
        class_437 parent = new class_433();
        profiles.action(parent);
        type("pvp");
        // Enter saves the typed name as a profile and writes it, with the coords placement, to
        // hud-profiles.json.
        key(257, 0);
        assertEquals(List.of("pvp"), profiles.store().names());
        assertTrue(Files.readString(dir.resolve("enzonicclient/hud-profiles.json")).contains("coords"));

        class_332 g = render(0, 0);
        class_332.Text server = text(g, "This server");
        // The switch is 4 px right of its label, 66 px wide in the stand-in font.
        click(server.x() + 66 + 6, server.y(), 0);
        assertEquals("pvp", profiles.store().profileFor("play.example.net"));

        // The save left the name field empty, so the field now reads exactly pve for the rename.
        type("pve");
        class_332.Text rename = text(render(0, 0), "Rename");
        click(rename.x(), rename.y(), 0);
        assertEquals(List.of("pve"), profiles.store().names());

        // Moving the panel away first makes the Load check meaningful.
        coords.placement().copyFrom(new HudPlacement(Anchor.CENTER, 5, 5, 2));
        assertNotEquals(saved, coords.placement());
        class_332.Text load = text(render(0, 0), "Load");
        click(load.x(), load.y(), 0);
        assertEquals(saved, coords.placement());
        // Loading also makes the profile active under its new name.
        assertEquals("pve", profiles.active());
        key(256, 0);
        assertSame(parent, screen());
    }

    @Test
    void aPanelDraggedInTheEditorTakesTheNearestAnchorScalesOnTheWheelAndIsSavedOnLeaving() throws Exception {
        // The music panel, which draws through the shared panel helper like the others.
        HudModule music = AllavelClient.modules().music;
        music.setEnabled(true);
        pressMenuKey();
        class_332.Text edit = text(render(0, 0), "Edit HUD");
        click(edit.x(), edit.y(), 0);
        // One frame before the grab, so the panel's bounds are measured.
        frame(0, 0);
        Rect b = music.bounds();
        // Grabbed 2 px into the panel and dropped 10 px in from the bottom-right corner.
        drag(b.x() + 2, b.y() + 2, W - 10 - b.w() + 2, H - 10 - b.h() + 2);
        // Nearest to the bottom-right corner, the panel takes BOTTOM_RIGHT with offsets of -10 and
        // -10, and its scale stays 1.
        assertEquals(new HudPlacement(Anchor.BOTTOM_RIGHT, -10, -10, 1.0), music.placement());
        // The pointer is put over the panel, now near 468, 308, before the wheel turns.
        frame(W - 12, H - 12);
        screen().method_25401(W - 12, H - 12, 1);
        // One wheel step adds 0.1 to the scale.
        assertEquals(1.1, music.placement().scale(), 1e-9);
        key(256, 0);
        // Leaving the editor writes the placement into config.json under the module's key.
        JsonObject saved = JsonParser.parseString(Files.readString(dir.resolve("enzonicclient/config.json"))).getAsJsonObject();
        assertEquals(music.placement(), HudPlacement.read(saved.getAsJsonObject("music").get("placement")));
    }

    @Test
    void theWaypointsScreenAddsOneAtThePlayerListsItAndRemovesItForGood() {
        AllavelClient.endTick();
        class_437 parent = new class_433();
        AllavelClient.modules().waypoints.action(parent);
        assertTrue(drawn(render(0, 0), "No waypoints in this dimension"));
        type("Home");
        class_332.Text add = text(render(0, 0), "Add here");
        click(add.x(), add.y(), 0);
        // The waypoint goes into the overworld, the dimension the test world was entered in.
        assertEquals("Home", WaypointManager.in("minecraft:overworld").get(0).name);
        class_332.Text home = text(render(0, 0), "Home");
        // The row's remove control ends 10 px inside the 360 px panel's right edge.
        click(W / 2 + 180 - 10 - 4, home.y() + 4, 0);
        assertTrue(drawn(render(0, 0), "No waypoints in this dimension"));
        key(256, 0);
        assertSame(parent, screen());
        // Clearing field_1687, ticking, entering again and ticking shows the removal holds after
        // the world is left and entered again.
        class_310.method_1551().field_1687 = null;
        AllavelClient.endTick();
        TestClient.enterWorld();
        AllavelClient.endTick();
        assertTrue(WaypointManager.available());
        assertTrue(WaypointManager.all().isEmpty());
    }

    @Test
    void theWorldMapPansZoomsAndClosesOnItsOpenKey() {
        class_437 parent = new class_433();
        class_310.method_1551().method_1507(parent);
        AllavelClient.platform().setScreen(AllavelClient.platform().wrap(
                WorldMapUi.centredOn(parent, 100.5, -50.5, "minecraft:the_nether")));
        // Centred on 100.5 and -50.5, the readout shows 100 and -51, so both are floored.
        assertTrue(drawn(render(W / 2, H / 2), "The Nether  100, -51"));
        drag(W / 2, H / 2, W / 2 + 10, H / 2);
        // Dragging 10 px right moves the reading from 100 to 90, one block per pixel at this zoom.
        assertTrue(drawn(render(W / 2, H / 2), "The Nether  90, -51"));
        screen().method_25401(W / 2 + 8, H / 2, 1);
        // At the pointer 8 px right of centre the reading is 98, the same 90 + 8 as before the
        // wheel, so the block under the pointer stays put.
        assertTrue(drawn(render(W / 2 + 8, H / 2), "The Nether  98, -51"));
        assertTrue(drawn(render(0, 0), "Drag to pan, scroll to zoom, Esc or M to close"));
        // Key 77, the M in the hint, closes the map to its parent.
        key(77, 0);
        assertSame(parent, screen());
    }
}
