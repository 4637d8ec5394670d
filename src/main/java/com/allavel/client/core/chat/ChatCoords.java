/*
 * Finds the first coordinate triple in chat text by trying formats in priority order: Xaero
 * waypoint strings, F3-style xyz lines, x/y/z labelled values, then bracketed triples and finally
 * comma- or slash-separated triples. Every candidate passes through of, which rejects an X or Z
 * beyond 30,000,000 and a Y outside -64 to 320, and floors decimals. A rejected match falls
 * through to the next match or format. link and parseLink turn a Coords into a prefixed comma
 * string and back, running it through the same checks.
 */
package com.allavel.client.core.chat;

import com.allavel.client.core.bridge.SafeText;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detect and normalize coordinates in chat text, while refusing incidental number lists such as
 * thousands-separated counts.
 */
public final class ChatCoords {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private static final double BORDER = 3.0E7D;

    private ChatCoords() {}

    /** Detected coordinates; {@code y} is {@code null} when the source format has no usable Y. */
    public static final class Coords {
        public final int x;
        /** {@code null} when the source has no usable Y (a {@code ~} marker). */
        public final Integer y;
        public final int z;
        public final String name;

        public Coords(int x, Integer y, int z, String name) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Coords c)) return false;
            return x == c.x && z == c.z
                    && (y == null ? c.y == null : y.equals(c.y))
                    && (name == null ? c.name == null : name.equals(c.name));
        }

        @Override
        public int hashCode() {
            // The name is left out, which still agrees with equals; for 1, null, 2 it gives (31 +
            // 0) * 31 + 2 = 963.
            return ((x * 31 + (y == null ? 0 : y)) * 31 + z);
        }

        @Override
        public String toString() {
            return x + " " + (y == null ? "~" : y) + " " + z + (name == null ? "" : " (" + name + ")");
        }
    }

    /**
     * Group 1 is a name of up to 32 non-colon characters, a short second field is skipped, and Y
     * may be ~ for unknown.
     */
    private static final Pattern XAERO =
            Pattern.compile("xaero-waypoint:([^:]{0,32}):[^:]{0,3}:(-?\\d{1,8}):(~|-?\\d{1,4}):(-?\\d{1,8})", Pattern.CASE_INSENSITIVE);
    private static final Pattern F3 =
            Pattern.compile("\\bxyz\\s*:?\\s*(-?\\d{1,8}(?:\\.\\d+)?)\\s*/\\s*(-?\\d{1,8}(?:\\.\\d+)?)\\s*/\\s*(-?\\d{1,8}(?:\\.\\d+)?)",
                    Pattern.CASE_INSENSITIVE);
    private static final String NUM = "(-?\\d{1,8}(?:\\.\\d+)?)";
    /**
     * The Y part is optional; the lookbehind keeps x from matching inside a word, and the
     * lookahead refuses a Z followed by a letter, digit or dot.
     */
    private static final Pattern LABELLED = Pattern.compile(
            "(?<![\\w])x\\s*[:=]?\\s*" + NUM + "[\\s,;/|]*(?:y\\s*[:=]?\\s*" + NUM + "[\\s,;/|]*)?z\\s*[:=]?\\s*" + NUM + "(?![\\w.])",
            Pattern.CASE_INSENSITIVE);
    /**
     * The lookbehind refuses a first number that directly follows a word character, dot or minus,
     * so a match cannot start partway through a number.
     */
    private static final Pattern SEPARATED = Pattern.compile(
            "(?<![\\w.\\-])" + NUM + "\\s*[,/]\\s*" + NUM + "\\s*[,/]\\s*" + NUM + "(?![\\w.])");
    private static final Pattern BRACKETED = Pattern.compile(
            "[\\[(]\\s*" + NUM + "[\\s,;/]+" + NUM + "[\\s,;/]+" + NUM + "\\s*[\\])]");

    public static Coords find(String text) {
        if (text == null || text.isEmpty()) return null;
        Matcher m = XAERO.matcher(text);
        if (m.find()) {
            String name = SafeText.clean(m.group(1).replace("^col^", ":"), 32);
            Integer y = "~".equals(m.group(3)) ? null : Integer.valueOf(m.group(3));
            Coords c = of(m.group(2), y == null ? null : String.valueOf(y), m.group(4), name.isEmpty() ? null : name);
            // Only the first Xaero match is tried; if it is out of range, the other formats still
            // get a chance.
            if (c != null) return c;
        }
        m = F3.matcher(text);
        if (m.find()) {
            Coords c = of(m.group(1), m.group(2), m.group(3), null);
            if (c != null) return c;
        }
        m = LABELLED.matcher(text);
        while (m.find()) {
            Coords c = of(m.group(1), m.group(2), m.group(3), null);
            if (c != null) return c;
        }
        for (Pattern p : new Pattern[]{BRACKETED, SEPARATED}) {
            m = p.matcher(text);
            while (m.find()) {
                // A bare 1,234,567 fits the thousands shape and is skipped, while 100, 64, -200
                // has spaces and a sign, so it is kept.
                if (p == SEPARATED && thousands(m.group())) continue;
                Coords c = of(m.group(1), m.group(2), m.group(3), null);
                if (c != null && c.y != null) return c;
            }
        }
        return null;
    }

    private static boolean thousands(String match) {
        return match.matches("\\d{1,3}(,\\d{3}){2}");
    }

    private static Coords of(String x, String y, String z, String name) {
        double dx = Double.parseDouble(x), dz = Double.parseDouble(z);
        if (Math.abs(dx) > BORDER || Math.abs(dz) > BORDER) return null;
        Integer iy = null;
        if (y != null) {
            double dy = Double.parseDouble(y);
            // Y is range-checked before flooring, so 320.5 is rejected while 319.9 becomes 319.
            if (dy < MIN_Y || dy > MAX_Y) return null;
            iy = (int) Math.floor(dy);
        }
        // This floors rather than truncates, so -3.5 becomes -4.
        return new Coords((int) Math.floor(dx), iy, (int) Math.floor(dz), name);
    }

    /** Normalized player-share position: {@code x: <x>, y: <y>, z: <z>}. */
    public static String share(int x, int y, int z) {
        // Locale.ROOT keeps the digits and minus sign in plain ASCII form.
        return String.format(Locale.ROOT, "x: %d, y: %d, z: %d", x, y, z);
    }

    private static final String LINK_PREFIX = "allavel:waypoint:";

    public static String link(Coords c) {
        return LINK_PREFIX + c.x + "," + (c.y == null ? "~" : String.valueOf(c.y)) + "," + c.z
                + (c.name == null ? "" : "," + c.name);
    }

    public static Coords parseLink(String value) {
        if (value == null || !value.startsWith(LINK_PREFIX)) return null;
        // The limit of 4 keeps any commas in the name inside parts[3]; for
        // allavel:waypoint:10,~,-5,Home, y stays null and the name is Home.
        String[] parts = value.substring(LINK_PREFIX.length()).split(",", 4);
        if (parts.length < 3) return null;
        try {
            String name = parts.length == 4 ? SafeText.clean(parts[3], 32) : null;
            return of(parts[0], "~".equals(parts[1]) ? null : parts[1], parts[2],
                    name == null || name.isEmpty() ? null : name);
        } catch (NumberFormatException bad) {
            return null;
        }
    }
}
