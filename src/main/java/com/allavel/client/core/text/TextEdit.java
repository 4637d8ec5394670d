/*
 * Keeps a one-line field as a StringBuilder plus an all-selected flag. type appends single code
 * points, and key turns editing keys into edits and clipboard calls, sending pasted text back
 * through type so it meets the same filter and length limit. Every edit that replaces or empties
 * the text drops the selection through clear.
 */
package com.allavel.client.core.text;

import com.allavel.client.core.bridge.SafeText;

/**
 * A one-line text field with the caret always at the end. The only selection is "all text"
 * (Ctrl+A): typing or pasting replaces it, Backspace and Delete clear it, Ctrl+C and Ctrl+X copy it.
 */
public final class TextEdit {
    /**
     * Counted in UTF-16 chars, so a surrogate pair uses two.
     */
    private final int maxLength;
    private final StringBuilder text = new StringBuilder();
    private boolean selected;

    public TextEdit(int maxLength) {
        this.maxLength = maxLength;
    }

    public String text() {
        return text.toString();
    }

    public void clear() {
        text.setLength(0);
        selected = false;
    }

    public boolean isEmpty() {
        return text.length() == 0;
    }

    /** Whether all text is selected. */
    public boolean selected() {
        return selected;
    }

    /** Appends a character; false when it is not typeable or the field is full. */
    public boolean type(int codePoint) {
        // This check runs before the selection is cleared, so an untypeable code point leaves the
        // selected text in place; clearing comes before the length check, so typing over a full
        // selected field still fits.
        if (!SafeText.typeable(codePoint)) return false;
        if (selected) clear();
        if (text.length() + Character.charCount(codePoint) > maxLength) return false;
        text.appendCodePoint(codePoint);
        return true;
    }

    /** Handles an editing key; false for keys it leaves to others. */
    public boolean key(String keyName, boolean control, Clipboard clipboard) {
        switch (keyName) {
            case "key.keyboard.backspace", "key.keyboard.delete" -> {
                // Backspace drops the last whole code point, so a surrogate pair goes at once.
                // Delete only acts on a selection, because nothing lies after the caret.
                if (selected) clear();
                else if (keyName.endsWith("delete") || isEmpty()) return false;
                else text.setLength(text.offsetByCodePoints(text.length(), -1));
                return true;
            }
            case "key.keyboard.a" -> {
                // Refused on empty text, so the flag is only set when there is something to
                // select.
                if (!control || isEmpty()) return false;
                selected = true;
                return true;
            }
            case "key.keyboard.c", "key.keyboard.x" -> {
                if (!control || !selected) return false;
                clipboard.set(text());
                if (keyName.endsWith("x")) clear();
                return true;
            }
            case "key.keyboard.v" -> {
                if (!control) return false;
                if (selected) clear();
                // Each pasted code point goes through type, so untypeable ones are dropped and
                // those past maxLength are refused. The selection is already cleared, so type does
                // not clear again partway through a paste.
                clipboard.get().codePoints().forEach(this::type);
                return true;
            }
            default -> {
                return false;
            }
        }
    }
}
