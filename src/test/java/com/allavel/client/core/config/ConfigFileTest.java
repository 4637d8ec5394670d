/*
 * Round-trips module state through the JSON config file. A module state is built with one setting
 * of each kind, every value is changed, a ConfigFile writes it, and a second ConfigFile reads into
 * a fresh state. Equality with the saved state proves each value was read rather than left at its
 * default. A LoadResult reports whether a file existed, how many modules matched, and a count that
 * is 0 for a clean file and 7 for the file of bad values. Malformed JSON throws and applies
 * nothing, while a missing file is only reported.
 */
package com.allavel.client.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileTest {

    /**
     * JUnit gives each test a fresh temporary directory, so written files never carry over between
     * tests.
     */
    @TempDir
    Path dir;

    /** A module state as a module builds it, with one setting of each kind. */
    private static ModuleState state() {
        // Each call builds a new state at its defaults, so comparing against state() means "still
        // the default".
        ModuleState s = new ModuleState("crosshair", false, new HudPlacement(Anchor.TOP_LEFT, 4, 4, 1));
        s.add(new BoolSetting("outline", true));
        s.add(new NumberSetting("size", 5, 1, 15, 1, "px"));
        s.add(new ChoiceSetting("style", "cross", "cross", "dot"));
        s.add(new ColorSetting("color", 0x66FFFFFF));
        s.add(new KeySetting("key", "key.keyboard.unknown"));
        return s;
    }

    /**
     * Settings are read by position, so the order of the add calls in state() fixes the indices 0
     * to 4 used below.
     */
    private static Object get(ModuleState s, int i) {
        return s.settings().get(i).get();
    }

    @SuppressWarnings("unchecked")
    private static <S> S setting(ModuleState s, int i) {
        return (S) s.settings().get(i);
    }

    @Test
    void writtenConfigReadsBackIntoFreshStates() throws IOException {
        // The parent directory does not exist yet, so this write succeeding shows that write
        // creates it.
        Path file = dir.resolve("enzonicclient/config.json");
        ModuleState saved = state();
        saved.setEnabled(true);
        ConfigFileTest.<BoolSetting>setting(saved, 0).toggle();
        ConfigFileTest.<NumberSetting>setting(saved, 1).set(9.0);
        ConfigFileTest.<ChoiceSetting>setting(saved, 2).set("dot");
        ConfigFileTest.<ColorSetting>setting(saved, 3).set(0xB0000000);
        ConfigFileTest.<KeySetting>setting(saved, 4).set("key.mouse.4");
        saved.placement().copyFrom(new HudPlacement(Anchor.BOTTOM_CENTER, 0, -30, 2));
        new ConfigFile(file, List.of(saved)).write();
        // No sibling config.json.tmp may be left behind after a write.
        assertFalse(Files.exists(file.resolveSibling("config.json.tmp")));

        ModuleState loaded = state();
        // Every value was changed from its default, so each equality below can only hold if the
        // read applied it.
        ConfigFile.LoadResult r = new ConfigFile(file, List.of(loaded)).read();
        assertEquals(new ConfigFile.LoadResult(true, 1, 0), r);
        assertTrue(loaded.enabled());
        for (int i = 0; i < 5; i++) assertEquals(get(saved, i), get(loaded, i));
        assertEquals(saved.placement(), loaded.placement());

        // Resetting goes back to the values the module was built with, not to the loaded ones.
        loaded.resetSettings();
        loaded.resetPlacement();
        for (int i = 0; i < 5; i++) assertEquals(get(state(), i), get(loaded, i));
        assertEquals(state().placement(), loaded.placement());
    }

    @Test
    void malformedFileThrowsAndLeavesDefaults() throws IOException {
        Path file = dir.resolve("config.json");
        // The JSON is cut off mid-object.
        Files.writeString(file, "{\"crosshair\": {\"enabled\": true,");
        ModuleState s = state();
        assertThrows(IOException.class, () -> new ConfigFile(file, List.of(s)).read());
        // The enabled flag in the file must not have been applied before the parse failed.
        assertFalse(s.enabled());
    }

    @Test
    void badValuesKeepTheirDefaultsAndUnknownKeysAreIgnored() throws IOException {
        Path file = dir.resolve("config.json");
        Files.writeString(file, "{\"crosshair\": {\"enabled\": \"yes\", \"settings\": {\"outline\": 3,"
                + " \"size\": 99, \"style\": \"star\", \"color\": 1.5, \"key\": \"jump\", \"gone\": 1},"
                + " \"placement\": {\"anchor\": \"NOWHERE\", \"x\": 0, \"y\": 0, \"scale\": 1}}}");
        ModuleState s = state();
        // Each bad value is skipped on its own, while the module still counts as loaded.
        assertEquals(new ConfigFile.LoadResult(true, 1, 7), new ConfigFile(file, List.of(s)).read());
        assertFalse(s.enabled());
        // 99 is above the maximum of 15 given in state(), so it is clamped to 15 and not dropped.
        assertEquals(15.0, get(s, 1), "an out-of-range number is clamped");
        for (int i : new int[] {0, 2, 3, 4}) assertEquals(get(state(), i), get(s, i));
        assertEquals(state().placement(), s.placement());
    }

    @Test
    void missingFileIsNotAnError() throws IOException {
        // A missing file reads as not found, with no modules and no problems, and does not throw.
        assertEquals(new ConfigFile.LoadResult(false, 0, 0),
                new ConfigFile(dir.resolve("none.json"), List.of(state())).read());
    }
}
