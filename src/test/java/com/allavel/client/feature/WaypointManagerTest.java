/*
 * Tests that waypoints are saved to disk and come back when the world is entered again. Each test
 * starts a client on a temporary directory, enters a world and ticks once so WaypointManager loads
 * that world's waypoints. It then adds or reads waypoints and checks waypoints.json. Leaving the
 * world and ticking unloads them, and entering again with another tick reloads them from the file,
 * so each world change needs its tick before WaypointManager is used.
 */
package com.allavel.client.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.waypoint.Waypoint;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointManagerTest {

    @TempDir
    Path dir;

    /**
     * The file sits under the enzonicclient folder of the temporary directory that start hands to
     * TestClient.
     */
    private Path file() {
        return dir.resolve("enzonicclient/waypoints.json");
    }

    /** A fresh client; the first tick outside a world also clears what an earlier test left loaded. */
    private void start() {
        TestClient.start(dir);
        AllavelClient.endTick();
    }

    private static void leaveAndEnter() {
        // Clearing field_1687 and then ticking is how the client sees the world was left, and the
        // assertion proves the waypoints were unloaded before the reload.
        class_310.method_1551().field_1687 = null;
        AllavelClient.endTick();
        assertFalse(WaypointManager.available());
        TestClient.enterWorld();
        AllavelClient.endTick();
    }

    @Test
    void anAddedWaypointIsSavedAndFoundAgainOnTheNextLoad() {
        start();
        class_746 player = TestClient.enterWorld();
        // The later check expects x -3.5 as -4 and z 8.2 as 8, so the stored block coordinates are
        // floored, not rounded.
        player.x = -3.5;
        player.y = 70;
        player.z = 8.2;
        AllavelClient.endTick();
        Waypoint home = WaypointManager.atPlayer(AllavelClient.game(), "Home");
        assertTrue(WaypointManager.add(home));
        // A second waypoint named "Home" is refused as a duplicate, and a name of a single space
        // is refused as blank.
        assertFalse(WaypointManager.add(WaypointManager.atPlayer(AllavelClient.game(), "Home")));
        assertFalse(WaypointManager.add(WaypointManager.atPlayer(AllavelClient.game(), " ")));
        // The add alone writes the file, before any leave or shutdown.
        assertTrue(Files.exists(file()));

        leaveAndEnter();
        Waypoint back = WaypointManager.in("minecraft:overworld").get(0);
        // All fields are joined into one string so a failure shows them together; the colour is
        // whatever atPlayer picked for the first waypoint.
        assertEquals("Home -4 70 8 " + home.color, back.name + " " + back.x + " " + back.y + " " + back.z + " " + back.color);
        assertEquals(1, WaypointManager.all().size());
    }

    @Test
    void aWorldWithoutWaypointsReadsThoseOfItsOlderKey() throws Exception {
        Files.createDirectories(file().getParent());
        // The only entry is keyed by "sp/" plus the world's display name. The world entered below
        // has save folder world-1, so its current key differs, and the assertion shows the older
        // key is read when the current one holds nothing.
        Files.writeString(file(), "{\"sp/My World\":[{\"name\":\"Old\",\"x\":1,\"y\":2,\"z\":3,"
                + "\"dimension\":\"minecraft:overworld\",\"color\":255}]}");
        start();
        class_1132 server = new class_1132();
        server.saveDir = dir.resolve("saves/world-1");
        server.properties.name = "My World";
        class_310.method_1551().server = server;
        TestClient.enterWorld();
        AllavelClient.endTick();
        assertEquals("Old", WaypointManager.all().get(0).name);
    }

    @Test
    void anUnreadableFileIsKeptAsideAndNewWaypointsStillSave() throws Exception {
        Files.createDirectories(file().getParent());
        // Content that is not valid JSON, so loading fails.
        Files.writeString(file(), "{not json");
        start();
        TestClient.enterWorld();
        AllavelClient.endTick();
        assertTrue(WaypointManager.all().isEmpty());
        assertTrue(WaypointManager.add(new Waypoint("New", 0, 64, 0, "minecraft:overworld", 0xFF0000)));
        // The unreadable content is kept byte for byte in waypoints.json.bad beside the file, and
        // the add still succeeds and writes a fresh file.
        assertEquals("{not json", Files.readString(file().resolveSibling("waypoints.json.bad")));

        leaveAndEnter();
        // After the reload the new file holds only "New", so the broken content was not merged
        // back.
        assertEquals("New", WaypointManager.all().get(0).name);
    }
}
