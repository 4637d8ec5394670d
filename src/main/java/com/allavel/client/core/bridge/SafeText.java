/*
 * Walks the text code point by code point, drops each § together with the code point after it, and
 * keeps only what typeable allows. The result is then trimmed and cut to a length counted in
 * UTF-16 chars. typeable is public and can be used on its own for single code points.
 */
package com.allavel.client.core.bridge;

/**
 * Text taken from chat or links, made safe to show and store: no control or invisible formatting
 * characters (such as direction overrides) and no {@code §} colour codes.
 */
public final class SafeText {
    private SafeText() {}

    /** The typeable characters of {@code text}, without colour codes, trimmed and cut to {@code maxLength} chars. */
    public static String clean(String text, int maxLength) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            // A colour code is the sign and the character after it.
            if (cp == '\u00a7') {
                // A § at the very end, with nothing after it, is simply dropped.
                if (i < text.length()) i += Character.charCount(text.codePointAt(i));
            } else if (typeable(cp)) {
                out.appendCodePoint(cp);
            }
        }
        String s = out.toString().trim();
        // maxLength counts chars, so a character outside the BMP takes two of them.
        if (s.length() <= maxLength) return s;
        // Never cut a surrogate pair in half.
        int end = Character.isHighSurrogate(s.charAt(maxLength - 1)) ? maxLength - 1 : maxLength;
        return s.substring(0, end).trim();
    }

    /** Whether a code point may be typed into a field. */
    public static boolean typeable(int codePoint) {
        if (!Character.isValidCodePoint(codePoint) || Character.isISOControl(codePoint) || codePoint == '\u00a7')
            return false;
        int type = Character.getType(codePoint);
        // FORMAT covers invisible characters such as direction marks, SURROGATE rejects lone
        // surrogate halves, and unassigned code points are refused too.
        return type != Character.FORMAT && type != Character.SURROGATE && type != Character.UNASSIGNED;
    }
}
