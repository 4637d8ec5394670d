/*
 * Checks when the config is written and read back. A toggle is saved by saveIfDirty, a marked
 * change is saved only after enough ticks, and an unparsable file leaves the defaults in place and
 * is not overwritten.
 */
package com.allavel.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.config.NumberSetting;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @TempDir
    Path dir;

    private Path file() {
        // The config lives at configDir/enzonicclient/config.json.
        return dir.resolve("enzonicclient").resolve("config.json");
    }

    @Test
    void aToggleAndASettingChangeAreSavedAndReadBack() {
        TestClient.start(dir);
        AllavelClient.modules().zoom.toggle();
        // A toggle marks the config dirty by itself.
        ConfigManager.saveIfDirty();
        assertTrue(Files.exists(file()));
        TestClient.<NumberSetting>setting(AllavelClient.modules().zoom, "factor").set(6.0);
        ConfigManager.markDirty();
        // 99 ticks are not enough, so the restart still reads the earlier save: zoom off and
        // factor 4.0.
        for (int i = 0; i < 99; i++) ConfigManager.tick();
        TestClient.start(dir);
        assertFalse(AllavelClient.modules().zoom.enabled());
        assertEquals(4.0, TestClient.<NumberSetting>setting(AllavelClient.modules().zoom, "factor").get());

        TestClient.<NumberSetting>setting(AllavelClient.modules().zoom, "factor").set(6.0);
        ConfigManager.markDirty();
        // The 100th tick writes the change, which the restart then reads back.
        for (int i = 0; i < 100; i++) ConfigManager.tick();
        TestClient.start(dir);
        assertEquals(6.0, TestClient.<NumberSetting>setting(AllavelClient.modules().zoom, "factor").get());
    }

    @Test
    void anUnreadableFileGivesDefaultsAndIsNotOverwritten() throws Exception {
        Files.createDirectories(file().getParent());
        // Truncated JSON with no closing braces.
        Files.writeString(file(), "{\"zoom\": {\"enabled\": false");
        TestClient.start(dir);
        // Because the file cannot be parsed, the defaults apply, and zoom is on.
        assertTrue(AllavelClient.modules().zoom.enabled());
        assertNull(ConfigManager.load(AllavelClient.modules().config()));
        AllavelClient.modules().zoom.toggle();
        ConfigManager.saveIfDirty();
        // Even a dirty save leaves the broken file byte for byte as it was.
        assertEquals("{\"zoom\": {\"enabled\": false", Files.readString(file()));
    }
}
