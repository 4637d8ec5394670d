/*
 * Tests that the world map records a loaded chunk into a tile of 128 pixels per row, one pixel per
 * block. The tile must survive shutdown and world re-entry through a gzip file, the open map
 * screen must draw the tile, and a zero storage limit must stop saving. A tile handle is an Object
 * array: index 0 is what the canvas records as an image, and index 2 holds the uploaded pixels.
 */
package com.allavel.client.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1043;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2802;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3610;
import net.minecraft.class_3620;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldMapDataTest {

    @TempDir
    Path dir;

    private Path tileFile() {
        // The world key and dimension are percent-encoded in the path, "/" as %2F and ":" as %3A,
        // giving one folder per world and dimension and one file per tile.
        return dir.resolve("enzonicclient/worldmap/mp%2Funknown/minecraft%3Aoverworld/0_0.gz");
    }

    /** A fresh client in a world whose chunk 0, 0 is grass at y 64, one block higher from z 8 on. */
    private void recordChunk() {
        TestClient.start(dir);
        AllavelClient.endTick();
        TestClient.enterWorld();
        class_2818 chunk = new class_2818();
        class_2680 grass = new class_2680(false, new class_3620(0x7FB238), null, new class_3610(null), false);
        for (int i = 0; i < 256; i++) {
            // Rows z 0 to 7 stand at 64 and rows 8 to 15 at 65, so row 8 is one block higher than
            // its northern neighbour.
            chunk.heights[i] = i / 16 < 8 ? 64 : 65;
            chunk.states.put(new class_2338(i % 16, chunk.heights[i], i / 16), grass);
        }
        // The chunk goes into the world's chunk map under key 0, 0 before the tick that lets the
        // enabled module read it.
        class_310.method_1551().field_1687.chunks.chunks.put(class_2802.key(0, 0), chunk);
        AllavelClient.modules().worldMap.setEnabled(true);
        AllavelClient.endTick();
    }

    /** The tile's pixels as uploaded, ABGR. */
    private static int[] pixels(Object handle) {
        return ((class_1043) ((Object[]) handle)[2]).image.pixels;
    }

    @Test
    void aRecordedChunkIsReadBackAsATileAfterTheWorldIsLoadedAgain() {
        recordChunk();
        Object handle = WorldMapData.tile("minecraft:overworld", 0, 0);
        // Flat ground is shaded down, a rise against its north neighbour shows at full colour.
        assertEquals(0xFF30996D, pixels(handle)[3]);
        // The grass colour 0x7FB238 given as RGB appears as 0xFF38B27F: opaque alpha, then its
        // bytes in reverse order.
        assertEquals(0xFF38B27F, pixels(handle)[8 * 128 + 3]);
        // Pixel 20, 20 lies outside the recorded 16 by 16 chunk and stays 0, fully transparent.
        assertEquals(0, pixels(handle)[20 * 128 + 20]);
        // No chunk was recorded for tile -1, 0, so there is no handle for it.
        assertNull(WorldMapData.tile("minecraft:overworld", -1, 0));

        // Shutdown writes the tile file.
        WorldMapData.shutdown();
        assertTrue(Files.exists(tileFile()));
        class_310.method_1551().field_1687 = null;
        AllavelClient.endTick();
        assertFalse(WorldMapData.available());
        TestClient.enterWorld();
        AllavelClient.endTick();
        Object again = WorldMapData.tile("minecraft:overworld", 0, 0);
        // After re-entry the tile is rebuilt from the file as a new handle, yet row 8 keeps its
        // full colour.
        assertNotSame(handle, again);
        assertEquals(0xFF38B27F, pixels(again)[8 * 128 + 3]);
    }

    @Test
    void theOpenMapDrawsTheRecordedTileAsAMapTexture() {
        recordChunk();
        class_310 mc = class_310.method_1551();
        // The window size the map screen lays itself out in.
        mc.window.width = 400;
        mc.window.height = 300;
        // The module's action with a null argument opens its screen in field_1755, which is then
        // rendered into g.
        AllavelClient.modules().worldMap.action(null);
        class_332 g = new class_332(400, 300);
        mc.field_1755.method_25394(g, 0, 0, 0);
        // Exactly one image is drawn, the recorded tile's texture at index 0.
        assertEquals(List.of(((Object[]) WorldMapData.tile("minecraft:overworld", 0, 0))[0]), g.images);
    }

    @Test
    void tilesBeyondTheStorageLimitAreNotSaved() {
        recordChunk();
        // A limit of 0 MB leaves room for no tile, so shutdown writes no file.
        WorldMapData.setStorageLimitMb(0);
        WorldMapData.shutdown();
        assertFalse(Files.exists(tileFile()));
    }
}
