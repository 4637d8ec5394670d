/*
 * Static helpers over sound locations. `normalize` makes a comparable key, and `vanillaKey` builds
 * on it to map built-in music paths to language keys.
 */
package com.allavel.client.core.music;

import java.util.Locale;

/** Names of the game's music tracks. */
public final class MusicTracks {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    /** What to show for a track; artist may be null. */
    public static final class Info {
        public final String title;
        public final String artist;

        public Info(String title, String artist) {
            this.title = title;
            this.artist = artist;
        }
    }

    private MusicTracks() {}

    /**
     * The key of a sound location: trimmed, lower case, with the default namespace when it has
     * none. Normalizing twice gives the same key.
     */
    public static String normalize(String location) {
        String s = location == null ? "" : location.trim().toLowerCase(Locale.ROOT);
        // Example: " Music/Game " becomes "minecraft:music/game". A blank stays empty, and
        // anything with a colon keeps its own namespace.
        return s.isEmpty() || s.indexOf(':') >= 0 ? s : DEFAULT_NAMESPACE + ":" + s;
    }

    /**
     * The language key of a built-in track's name, {@code enzonicclient.music.<name>} for
     * {@code minecraft:music/.../<name>}; null for any other location.
     */
    public static String vanillaKey(String location) {
        String key = normalize(location);
        String prefix = DEFAULT_NAMESPACE + ":music/";
        // A trailing slash is refused, so the name taken after the last slash is never empty.
        if (!key.startsWith(prefix) || key.endsWith("/")) {
            return null;
        }
        // Only the last path part is used: minecraft:music/game/calm1 gives
        // enzonicclient.music.calm1.
        return "enzonicclient.music." + key.substring(key.lastIndexOf('/') + 1);
    }
}
