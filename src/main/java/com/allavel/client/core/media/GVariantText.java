/*
 * A recursive descent parser over one string. `parse` builds an instance, and `value` reads one
 * item and dispatches on its first character to `list`, `dict`, `string` or `number`, which call
 * `value` again for nested items. All methods share the cursor `i`, and each leaves it just past
 * what it consumed. The helpers `at`, `expect` and `bad` turn a premature end or a wrong character
 * into IllegalArgumentException.
 */
package com.allavel.client.core.media;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the GVariant text that gdbus prints: tuples and arrays become lists, dictionaries become
 * maps, variants unwrap, numbers become Long (Double with a fraction or exponent), booleans
 * Boolean, strings and object paths String. Type annotations and type words are skipped.
 */
final class GVariantText {
    /**
     * Padded with spaces so a lookup of " word " matches whole words only; int, for example, is
     * not taken for int32.
     */
    private static final String TYPE_WORDS =
            " byte int16 uint16 int32 uint32 int64 uint64 handle double objectpath signature ";

    private final String s;
    /**
     * Index of the next unread character; it only moves forward.
     */
    private int i;

    private GVariantText(String s) {
        this.s = s;
    }

    /** Null for null; throws IllegalArgumentException on text it cannot read. */
    static Object parse(String text) {
        if (text == null) {
            return null;
        }
        GVariantText p = new GVariantText(text);
        Object v = p.value();
        p.skipSpace();
        // Anything left after the first value, other than whitespace, makes the whole text
        // unreadable.
        if (p.i != text.length()) {
            throw p.bad();
        }
        return v;
    }

    private Object value() {
        skipSpace();
        if (i >= s.length()) {
            throw bad();
        }
        char c = s.charAt(i);
        switch (c) {
            case '(': return list(')');
            case '[': return list(']');
            case '{': return dict();
            case '<': {
                i++;
                Object v = value();
                expect('>');
                return v;
            }
            case '\'':
            case '"': return string(c);
            case '@': {
                // "@a{sv} {...}": the type ends at the first space
                while (i < s.length() && !Character.isWhitespace(s.charAt(i))) {
                    i++;
                }
                return value();
            }
            default: break;
        }
        // A word is a letter followed by letters or digits, so uint32 is read as one word.
        if (Character.isLetter(c)) {
            int start = i;
            while (i < s.length() && Character.isLetterOrDigit(s.charAt(i))) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            if (word.equals("nothing")) {
                return null;
            }
            // A type word, as in "uint32 5", only tags the value after it, and that value is
            // returned alone.
            if (TYPE_WORDS.contains(" " + word + " ")) {
                return value();
            }
            throw bad();
        }
        // Anything else must be a number. A stray closing bracket reads as an empty number and
        // fails there.
        return number();
    }

    private List<Object> list(char close) {
        i++;
        List<Object> out = new ArrayList<Object>();
        skipSpace();
        // `at` throws at the end of the text, so an unclosed list fails instead of looping.
        while (!at(close)) {
            out.add(value());
            skipSpace();
            if (!at(close)) {
                expect(',');
                skipSpace();
            }
        }
        // Steps past the closing bracket that ended the loop.
        i++;
        return out;
    }

    private Map<String, Object> dict() {
        i++;
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        skipSpace();
        while (!at('}')) {
            Object key = value();
            expect(':');
            // Keys become strings through String.valueOf, so 5 becomes "5". A repeated key keeps
            // its first place in the order but takes the later value.
            out.put(String.valueOf(key), value());
            skipSpace();
            if (!at('}')) {
                expect(',');
                skipSpace();
            }
        }
        i++;
        return out;
    }

    private String string(char quote) {
        StringBuilder out = new StringBuilder();
        i++;
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c == quote) {
                return out.toString();
            }
            // A backslash as the last character is kept as itself. The loop then ends without a
            // closing quote and fails.
            if (c != '\\' || i >= s.length()) {
                out.append(c);
                continue;
            }
            char e = s.charAt(i++);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'u': out.appendCodePoint(hex(4)); break;
                case 'U': out.appendCodePoint(hex(8)); break;
                // Any other escape keeps the escaped character, so backslash-quote gives a quote.
                default: out.append(e);
            }
        }
        throw bad();
    }

    private int hex(int digits) {
        if (i + digits > s.length()) {
            throw bad();
        }
        try {
            int cp = Integer.parseUnsignedInt(s.substring(i, i + digits), 16);
            i += digits;
            // Eight hex digits can exceed the Unicode range. Such values become a question mark
            // rather than an error.
            return Character.isValidCodePoint(cp) ? cp : '?';
        }
        catch (NumberFormatException e) {
            throw bad();
        }
    }

    private Object number() {
        int start = i;
        // Hex letters and x are accepted so 0x1f reads in one go. Letters were handled earlier, so
        // a number never starts with one.
        while (i < s.length() && "+-.0123456789abcdefABCDEFxX".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        String n = s.substring(start, i);
        try {
            if (n.startsWith("0x") || n.startsWith("0X")) {
                return Long.parseLong(n.substring(2), 16);
            }
            // The hex case has already returned, so an e here means an exponent: 1e3 gives 1000.0.
            if (n.contains(".") || n.contains("e") || n.contains("E")) {
                return Double.valueOf(n);
            }
            return Long.valueOf(n);
        }
        catch (NumberFormatException e) {
            throw bad();
        }
    }

    private boolean at(char c) {
        if (i >= s.length()) {
            throw bad();
        }
        return s.charAt(i) == c;
    }

    private void expect(char c) {
        skipSpace();
        if (!at(c)) {
            throw bad();
        }
        i++;
    }

    private void skipSpace() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
    }

    private IllegalArgumentException bad() {
        // The message carries the cursor position where reading stopped.
        return new IllegalArgumentException("unreadable GVariant text at " + i);
    }
}
