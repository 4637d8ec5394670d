/*
 * Parses a now-playing JSON answer into the current track, the queued tracks and a position
 * offset, then works out the playback position on the local clock. parse subtracts the server's
 * own times from each other to find how far into the current track the server was, and it stores
 * the local time the answer arrived. positionMs later adds only local elapsed time, so the two
 * clocks are never compared directly. A body that fails to parse in any way gives null, never a
 * partial answer.
 */
package com.allavel.client.core.radio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One answer of {@code /api/now-playing}:
 * <pre>{"serverTime": 1700000000000,
 *  "now":  {"url": "https://.../a.aac", "startedAt": 1699999990000, "duration": 180.5},
 *  "next": [{"url": "https://.../b.aac", "startedAt": 1700000170500, "duration": 200}]}</pre>
 * Times are epoch ms by the server's clock, durations seconds. {@code now} may be null,
 * {@code next} may be absent.
 */
public final class RadioNowPlaying {
    public static final class Track {
        /** Null when the station gives no file for the track. */
        public final String streamUrl;
        public final long startedAt;
        private final double duration;

        Track(String streamUrl, long startedAt, double duration) {
            this.streamUrl = streamUrl;
            this.startedAt = startedAt;
            this.duration = duration;
        }

        /** The track's length, 0 or less when unknown. */
        public long durationMs() {
            // Seconds become milliseconds, rounded: 180.5 gives 180500, and an absent duration,
            // read as 0, gives 0.
            return Math.round(duration * 1000);
        }
    }

    public final Track now;
    public final List<Track> next;
    /** How far into {@link #now} the server was when the answer arrived at {@link #receivedMs}. */
    private final long offsetMs;
    private final long receivedMs;

    private RadioNowPlaying(Track now, List<Track> next, long offsetMs, long receivedMs) {
        this.now = now;
        this.next = next;
        this.offsetMs = offsetMs;
        this.receivedMs = receivedMs;
    }

    /** Null when the body is not such an answer. */
    public static RadioNowPlaying parse(String jsonBody, long nowMs) {
        try {
            JsonObject o = JsonParser.parseString(jsonBody).getAsJsonObject();
            Track now = track(o.get("now"));
            List<Track> next = new ArrayList<Track>();
            // A missing or non-array next leaves the list empty and null entries are skipped, but
            // an entry without startedAt throws, which makes the whole parse return null.
            if (o.get("next") instanceof JsonArray) {
                for (JsonElement e : o.getAsJsonArray("next")) {
                    Track t = track(e);
                    if (t != null) {
                        next.add(t);
                    }
                }
            }
            // Without serverTime the local arrival time is used instead, so startedAt, a server
            // time, is then measured against the client clock.
            long serverTime = o.has("serverTime") ? o.get("serverTime").getAsLong() : nowMs;
            // With the example above, 1700000000000 - 1699999990000 gives 10000 ms; a track whose
            // start lies after serverTime is clamped to 0.
            long offset = now == null ? 0 : Math.max(0, serverTime - now.startedAt);
            return new RadioNowPlaying(now, Collections.unmodifiableList(next), offset, nowMs);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Where the stream is at local time {@code nowMs}: the server's position, moved on since. */
    public long positionMs(long nowMs) {
        // Adds the local time elapsed since arrival: an offset of 10000 received at 5000 and asked
        // at 8000 gives 13000. The clamp keeps a local clock that moved backwards from giving a
        // negative position.
        return Math.max(0, offsetMs + nowMs - receivedMs);
    }

    private static Track track(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        JsonObject t = e.getAsJsonObject();
        JsonElement url = t.get("url");
        return new Track(url == null || url.isJsonNull() ? null : url.getAsString(),
                t.get("startedAt").getAsLong(),
                t.has("duration") ? t.get("duration").getAsDouble() : 0);
    }
}
