/*
 * Static helpers that turn raw player fields into display text, a status, and bounded millisecond
 * times. Anything missing or malformed maps to a fixed fallback instead of failing.
 */
package com.allavel.client.core.media;

import com.allavel.client.core.radio.RadioText;

import java.util.Locale;

/** Text and number fields as players report them, made safe to show. */
final class MediaText {
    /** Longest text kept from a player. */
    static final int MAX_CHARS = 200;
    /** Longest time believed: a day. */
    static final long MAX_MILLIS = 24L * 60 * 60 * 1000;

    private MediaText() {}

    /** Clean one-line text; never null. */
    static String clean(String s) {
        // `RadioText.clean` can give null here, and that becomes an empty string.
        String c = RadioText.clean(s, MAX_CHARS);
        return c == null ? "" : c;
    }

    /** An MPRIS PlaybackStatus ("Playing", "Paused", "Stopped"); anything else is STOPPED. */
    static MediaSnapshot.Status status(String s) {
        // Trimmed and lower-cased with the root locale, so " Playing " and "PLAYING" both match.
        String v = s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
        switch (v) {
            case "playing": return MediaSnapshot.Status.PLAYING;
            case "paused": return MediaSnapshot.Status.PAUSED;
            default: return MediaSnapshot.Status.STOPPED;
        }
    }

    /** Decimal microseconds to ms; -1 when missing, negative or not a number. */
    static long microsToMillis(String s) {
        if (s == null) {
            return -1;
        }
        try {
            long us = Long.parseLong(s.trim());
            // Integer division drops the remainder: "1999" microseconds gives 1 ms, and "1500000"
            // gives 1500.
            return us < 0 ? -1 : us / 1000;
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    /** -1 stays unknown; anything past {@link #MAX_MILLIS} is held there. */
    static long capMillis(long ms) {
        // Example: two days, 172800000, is held at 86400000.
        return ms < 0 ? -1 : Math.min(ms, MAX_MILLIS);
    }
}
