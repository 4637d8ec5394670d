/*
 * Turns a server's fair-play message into a Policy of three feature flags, whether it arrives as
 * channel bytes or as a chat line. Both paths end in one JSON parser that returns null on anything
 * malformed, so callers can tell a missing or bad policy apart from one that allows everything.
 */
package com.allavel.client.core.fairplay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The fair-play policy a server may send: which client features it allows. It comes as a
 * payload on one of {@link #CHANNELS}, or as a chat line whose raw text, after any leading
 * formatting codes ({@code §} and one character), begins with {@code enzonicclient:fairplay} and
 * holds the same JSON, e.g. {@code {"freelook":false,"soundradar":false,"worldmap":false}}. The
 * marker anywhere else (a player's message, {@code <Name> ...}) counts for nothing. A missing key
 * means the feature is allowed.
 */
public final class FairPlay {
    public static final String[] CHANNELS = {"enzonicclient:fairplay"};
    private static final String MARKER = "enzonicclient:fairplay";

    /** The policy where nothing is disallowed. */
    public static final Policy ALL_ALLOWED = new Policy(true, true, true);

    private FairPlay() {}

    /** The policy in a channel payload, or null when it is not a UTF-8 JSON object of flags. */
    public static Policy parse(byte[] payload) {
        return parse(new String(payload, StandardCharsets.UTF_8));
    }

    /** The policy in a raw chat line, or null when the line holds no valid one. */
    public static Policy fromChat(String raw) {
        if (raw == null) return null;
        // Each § and the one character after it are skipped, so a line coloured with several codes
        // still reaches the marker; e.g. two codes put the marker at index 4.
        int at = 0;
        while (raw.startsWith("\u00a7", at)) at += 2;
        if (!raw.startsWith(MARKER, at)) return null;
        String rest = raw.substring(at + MARKER.length());
        int open = rest.indexOf('{');
        // The text runs from the first { to the last }, so words after the JSON are dropped; no
        // braces, or a } before the {, gives null.
        int close = rest.lastIndexOf('}');
        return open < 0 || close < open ? null : parse(rest.substring(open, close + 1));
    }

    private static Policy parse(String json) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) return null;
            JsonObject o = root.getAsJsonObject();
            return new Policy(flag(o, "freelook"), flag(o, "soundradar"), flag(o, "worldmap"));
        } catch (RuntimeException malformed) {
            // Malformed JSON, and flag values such as objects or arrays that getAsBoolean rejects,
            // end here as null for the whole policy.
            return null;
        }
    }

    private static boolean flag(JsonObject o, String key) {
        // Only a present value that reads as false disallows the feature.
        return !o.has(key) || o.get(key).getAsBoolean();
    }

    public static final class Policy {
        private final boolean freelook;
        private final boolean sounds;
        private final boolean worldMap;

        Policy(boolean freelook, boolean sounds, boolean worldMap) {
            this.freelook = freelook;
            this.sounds = sounds;
            this.worldMap = worldMap;
        }

        public boolean freelookAllowed() {
            return freelook;
        }

        public boolean soundsAllowed() {
            return sounds;
        }

        public boolean worldMapAllowed() {
            return worldMap;
        }

        /** The disallowed features, e.g. "freelook, worldmap disallowed". */
        @Override
        public String toString() {
            // It uses the JSON key names, so the sounds flag shows as soundradar.
            List<String> off = new ArrayList<>();
            if (!freelook) off.add("freelook");
            if (!sounds) off.add("soundradar");
            if (!worldMap) off.add("worldmap");
            return off.isEmpty() ? "all allowed" : String.join(", ", off) + " disallowed";
        }
    }
}
