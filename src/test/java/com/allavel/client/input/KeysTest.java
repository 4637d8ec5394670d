/*
 * Feeds key and mouse events through Hooks and checks what Keys and KeyTrigger report. It covers
 * held state, total and in-game press counts, a trigger that fires once per press and not while a
 * screen is open, and keys that never count. The second test shows KeyTogglesModule's
 * latchModuleKeys turning a held key into a state flipped by each tap.
 */
package com.allavel.client.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.Hooks;
import com.allavel.client.TestClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.module.impl.KeyTogglesModule;

import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_408;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeysTest {

    @TempDir
    Path dir;

    /**
     * A full press and release, so a press is counted while nothing stays held.
     */
    private static void tap(String key) {
        Hooks.onKey(key, true);
        Hooks.onKey(key, false);
    }

    @Test
    void pressesReachKeysAndTriggersInGameOnly() {
        TestClient.start(dir);
        KeySetting bind = new KeySetting("k", "key.keyboard.g");
        KeyTrigger trigger = new KeyTrigger(bind);
        assertFalse(trigger.pressed());
        Hooks.onKey("key.keyboard.g", true);
        assertTrue(Keys.isDown("key.keyboard.g"));
        // pressed consumes the press: true once, then false until a new press arrives.
        assertTrue(trigger.pressed());
        assertFalse(trigger.pressed());
        Hooks.onKey("key.keyboard.g", false);
        assertFalse(Keys.isDown("key.keyboard.g"));

        // With a screen open in field_1755 the tap still adds to pressCount but not to
        // inGamePressCount, so the counts are 2 and 1, and the trigger stays silent.
        class_310.method_1551().field_1755 = new class_408("");
        tap("key.keyboard.g");
        assertFalse(trigger.pressed());
        assertEquals(2, Keys.pressCount("key.keyboard.g"));
        assertEquals(1, Keys.inGamePressCount("key.keyboard.g"));
        // Keys the game cannot name never count, so an unbound setting never fires.
        tap("key.keyboard.unknown");
        assertFalse(Keys.isDown("key.keyboard.unknown"));
        assertEquals(0, Keys.pressCount("key.keyboard.unknown"));

        // The hook numbers buttons from 0 while key names count from 1, so button 3 is
        // key.mouse.4.
        Hooks.onMouseButton(3, true);
        assertTrue(Keys.isDown("key.mouse.4"));
        // A press and release of button 0 counts as one left click.
        Hooks.onMouseButton(0, true);
        Hooks.onMouseButton(0, false);
        assertEquals(1, ClickStats.left());
    }

    @Test
    void moduleKeysLatchOnATapWhenKeyTogglesLatchesThem() {
        TestClient.start(dir);
        KeyTogglesModule toggles = AllavelClient.modules().keyToggles;
        Hooks.onKey("key.keyboard.c", true);
        // Without latching, held follows the physical key.
        assertTrue(Keys.held("key.keyboard.c"));
        Hooks.onKey("key.keyboard.c", false);

        toggles.setEnabled(true);
        TestClient.<BoolSetting>setting(toggles, "latchModuleKeys").toggle();
        // Once latching is on the released key is not held, and each following tap flips it.
        assertFalse(Keys.held("key.keyboard.c"));
        tap("key.keyboard.c");
        assertTrue(Keys.held("key.keyboard.c"));
        tap("key.keyboard.c");
        assertFalse(Keys.held("key.keyboard.c"));
    }
}
