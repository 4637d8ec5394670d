/*
 * Plain text reads and writes of the clipboard, which TextEdit uses for copy, cut and paste.
 */
package com.allavel.client.core.text;

/** The system clipboard, as text. */
public interface Clipboard {
    /** The clipboard's text, "" when it holds none. */
    String get();

    void set(String text);
}
