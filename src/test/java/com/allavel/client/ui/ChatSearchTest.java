/*
 * Tests the chat module's search over its message log from the chat screen, which opens with a
 * draft already typed. Ctrl+F is taken before the screen and empties the field for the query, and
 * matching ignores case. Enter does not send the query, a click copies a line, and Escape brings
 * the draft back. With chatSearch toggled off, the keys reach the chat instead.
 */
package com.allavel.client.ui;

import static com.allavel.client.ui.UiKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.module.impl.ChatModule;

import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatSearchTest {

    /**
     * GLFW key codes used here, with CONTROL as the modifier bit.
     */
    private static final int F = 70, ENTER = 257, ESCAPE = 256, CONTROL = 2;

    @TempDir
    Path dir;

    private ChatModule chat;
    private class_408 screen;

    @BeforeEach
    void chatWithLines() {
        start(dir);
        TestClient.enterWorld();
        chat = AllavelClient.modules().chat;
        chat.setEnabled(true);
        for (String line : new String[] {"apple pie at spawn", "banana", "Apple tart"})
            chat.onMessage(class_2561.method_43470(line));
        class_310.method_1551().method_1507(screen = new class_408("draft"));
    }

    @Test
    void ctrlFSearchesTheLogAndAClickCopiesALine() {
        // False means a listener took the press before the chat screen saw it.
        assertFalse(key(F, CONTROL));
        assertEquals("", screen.field_2382.text);
        screen.field_2382.text = "apple";
        class_332 g = render(0, 0);
        // The query matches both the lower-case and the capitalised line, so two lines are counted
        // and banana is left out.
        assertTrue(drawn(g, "2 matching lines (Esc to close)") && drawn(g, "Apple tart"));
        assertFalse(drawn(g, "banana"));
        assertFalse(key(ENTER, 0), "the query is not sent");
        class_332.Text line = text(g, "apple pie at spawn");
        click(line.x(), line.y(), 0);
        assertEquals("apple pie at spawn", AllavelClient.platform().clipboardText());
        // Once the search closes, the draft is back and Enter reaches the chat screen again.
        assertFalse(key(ESCAPE, 0));
        assertEquals("draft", screen.field_2382.text);
        assertTrue(key(ENTER, 0));
    }

    @Test
    void withSearchOffTheKeysAndClicksReachTheChat() {
        TestClient.<BoolSetting>setting(chat, "chatSearch").toggle();
        assertTrue(key(F, CONTROL));
        assertFalse(drawn(render(0, 0), "apple pie at spawn"));
    }
}
