/*
 * Tests TextEdit, a single-line editor with a character limit. type adds one code point, and key
 * handles a key name with a control flag against a Clipboard. Both return whether the input was
 * handled; refused input leaves the text unchanged.
 */
package com.allavel.client.core.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TextEditTest {

    /** A clipboard held in memory. */
    private static final class Board implements Clipboard {
        String text = "";
        @Override public String get() { return text; }
        @Override public void set(String text) { this.text = text; }
    }

    /**
     * Feeds code points, so a character outside the BMP arrives as one value.
     */
    private static void type(TextEdit e, String s) {
        s.codePoints().forEach(e::type);
    }

    @Test
    void editsAndCopiesAndPastesThroughTheClipboard() {
        Board board = new Board();
        // Limit of 8 characters.
        TextEdit e = new TextEdit(8);
        type(e, "abcd");
        // Backspace leaves "abc".
        assertTrue(e.key("key.keyboard.backspace", false, board));
        // Ctrl+A selects everything, and Ctrl+C then copies "abc".
        assertTrue(e.key("key.keyboard.a", true, board));
        assertTrue(e.selected());
        assertTrue(e.key("key.keyboard.c", true, board));
        assertEquals("abc", board.text);
        board.text = "x\ny z 123456";
        // Without its newline the pasted text is 12 characters, and only the first 8 fit.
        assertTrue(e.key("key.keyboard.v", true, board));
        assertEquals("xy z 123", e.text(), "paste replaces the selection, drops the newline, stops at the limit");
        e.key("key.keyboard.a", true, board);
        // Ctrl+X copies the selection and then empties the text.
        assertTrue(e.key("key.keyboard.x", true, board));
        assertTrue(e.isEmpty());
        assertEquals("xy z 123", board.text);
    }

    @Test
    void refusesWhatItDoesNotHandle() {
        Board board = new Board();
        TextEdit e = new TextEdit(2);
        // A typed newline is refused.
        assertFalse(e.type('\n'));
        // Backspace on empty text is not handled.
        assertFalse(e.key("key.keyboard.backspace", false, board));
        assertTrue(e.type('a') && e.type('b'));
        // At the limit of 2, 'c' is refused.
        assertFalse(e.type('c'));
        // A letter key without control is not handled by key; letters arrive through type.
        assertFalse(e.key("key.keyboard.a", false, board));
        assertFalse(e.key("key.keyboard.c", true, board), "nothing selected to copy");
        // Delete with the cursor at the end changes nothing, and enter is not handled.
        assertFalse(e.key("key.keyboard.delete", false, board));
        assertFalse(e.key("key.keyboard.enter", false, board));
        assertEquals("ab", e.text());
    }

    @Test
    void typingReplacesASelection() {
        TextEdit e = new TextEdit(8);
        type(e, "old");
        e.key("key.keyboard.a", true, new Board());
        // Typing with everything selected replaces the selection and clears it.
        assertTrue(e.type('n'));
        assertEquals("n", e.text());
        assertFalse(e.selected());
    }
}
