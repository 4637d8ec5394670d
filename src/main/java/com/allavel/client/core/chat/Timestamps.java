/*
 * Maps a format id to a DateTimeFormatter pattern and formats an epoch time in the given zone,
 * building a new formatter on each call.
 */
package com.allavel.client.core.chat;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

/** Chat timestamp formats, by id. */
public final class Timestamps {
    /** The format ids; "24h" is the default. */
    public static final String[] FORMATS = {"24h", "24h_seconds", "12h"};

    private Timestamps() {}

    /** The time of day in the given format; an unknown id falls back to "24h". */
    public static String format(long millis, String formatId, TimeZone zone) {
        // A null id takes the default branch, like any unknown id.
        String pattern = switch (formatId == null ? "" : formatId) {
            case "24h_seconds" -> "HH:mm:ss";
            case "12h" -> "h:mm a";
            default -> "HH:mm";
        };
        // Locale.ROOT keeps the AM/PM text of "12h" the same whatever the user's locale; 13:05:09
        // gives "13:05", "13:05:09" or "1:05 PM".
        return DateTimeFormatter.ofPattern(pattern, Locale.ROOT)
                .format(Instant.ofEpochMilli(millis).atZone(zone.toZoneId()));
    }
}
