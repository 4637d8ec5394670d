/*
 * Cleans outside text in one pass over code points, building the result as it goes and stopping at
 * the length limit.
 */
package com.allavel.client.core.radio;

/** Display text from outside sources: tags, file names, players and the station. */
public final class RadioText {
    private RadioText() {}

    /**
     * One line of plain text at most {@code maxChars} long: control, format and lone surrogate
     * characters and the game's formatting sign are dropped, whitespace runs become one space,
     * and the ends are trimmed. Null stays null.
     */
    public static String clean(String text, int maxChars) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        boolean space = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isWhitespace(cp) || Character.isSpaceChar(cp) || Character.isISOControl(cp)) {
                // Whitespace only marks a pending space, and only once output exists, so a leading
                // run vanishes and a trailing run is never written: "  a \t b\n" gives "a b".
                space = out.length() > 0;
                continue;
            }
            int type = Character.getType(cp);
            if (cp == '\u00a7' || type == Character.FORMAT || type == Character.SURROGATE) {
                continue;
            }
            int need = Character.charCount(cp) + (space ? 1 : 0);
            // The limit counts UTF-16 chars and includes the pending space. A surrogate pair is
            // never split, and the loop stops at the first character that does not fit: "ab cd"
            // with maxChars 3 gives "ab".
            if (out.length() + need > maxChars) {
                break;
            }
            if (space) {
                out.append(' ');
                space = false;
            }
            out.appendCodePoint(cp);
        }
        return out.toString();
    }
}
