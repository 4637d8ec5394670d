/*
 * Checks the HUD profile store: capturing module placements under a name, saving and loading the
 * file, renaming, refusing bad names, and finding a profile by server address. Capture records
 * only modules that have a placement. A changed live placement after capture does not alter the
 * stored profile. A missing file loads as empty, and an unreadable one throws.
 */
package com.allavel.client.core.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.core.config.ModuleState;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudProfilesTest {

    @TempDir
    Path dir;

    @Test
    void capturedProfileSavesLoadsAndRenames() throws IOException {
        Path file = dir.resolve("hud-profiles.json");
        ModuleState fps = new ModuleState("fps", true, new HudPlacement(Anchor.TOP_RIGHT, -5, 5, 1.5));
        // A module with no placement is left out of the captured profile.
        ModuleState general = new ModuleState("general", true, null);
        HudProfiles store = new HudProfiles(file);
        store.load();
        assertTrue(store.capture("pvp", List.of(fps, general)) != null);
        // Raised after capture and before save; the scale read back below is still 1.5, so capture
        // keeps its own copy.
        fps.placement().setScale(3);
        store.save();

        HudProfiles read = new HudProfiles(file);
        read.load();
        HudProfiles.Profile p = read.get("pvp");
        assertEquals(List.of("fps"), List.copyOf(p.modules().keySet()));
        assertTrue(p.modules().get("fps").enabled);
        assertEquals(new HudPlacement(Anchor.TOP_RIGHT, -5, 5, 1.5), p.modules().get("fps").placement);

        // Rename moves the same profile to the new name and frees the old one.
        assertTrue(read.rename("pvp", "build"));
        assertNull(read.get("pvp"));
        assertEquals(p, read.get("build"));
    }

    @Test
    void renameAndCaptureRefuseBadNames() {
        HudProfiles store = new HudProfiles(dir.resolve("p.json"));
        store.capture("a", List.of());
        store.capture("b", List.of());
        // Renaming onto a taken name, from a missing name or to a blank name each fail.
        assertFalse(store.rename("a", "b"));
        assertFalse(store.rename("missing", "c"));
        assertFalse(store.rename("a", " "));
        // Capture with an empty name returns null instead of a profile.
        assertNull(store.capture("", List.of()));
    }

    @Test
    void profileForMatchesTheServerAddressCaseBlind() throws IOException {
        Path file = dir.resolve("p.json");
        Files.writeString(file, "{\"pvp\": {\"servers\": [\"Play.Example.net\"], \"modules\": {}}}");
        HudProfiles store = new HudProfiles(file);
        store.load();
        // The address is trimmed and compared ignoring case against the listed servers.
        assertEquals("pvp", store.profileFor(" play.example.NET"));
        assertNull(store.profileFor("other.net"));
    }

    @Test
    void unreadableFileThrowsAndMissingFileIsEmpty() throws IOException {
        Path file = dir.resolve("p.json");
        Files.writeString(file, "[not json");
        // Text that isn't JSON makes load throw.
        assertThrows(IOException.class, () -> new HudProfiles(file).load());
        HudProfiles none = new HudProfiles(dir.resolve("none.json"));
        // A missing file loads as an empty store without an error.
        none.load();
        assertNull(none.get("pvp"));
    }
}
