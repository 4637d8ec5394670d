/*
 * A tagged result: `kind` says which case applies. The factories set `snapshot` only for SNAPSHOT
 * and `message` only for ERROR.
 */
package com.allavel.client.core.media;

/** One result of reading a provider: a snapshot, nothing playing, the end of the road, or a bad read. */
public final class MediaReading {
    /**
     * SNAPSHOT and NONE are real data; UNAVAILABLE ends the run with {@link #message}; ERROR
     * changes no state.
     */
    public enum Kind { SNAPSHOT, NONE, UNAVAILABLE, ERROR }

    /**
     * NONE carries no data, so one shared instance serves every call to `none()`.
     */
    private static final MediaReading NONE = new MediaReading(Kind.NONE, null, null);

    public final Kind kind;
    public final MediaSnapshot snapshot;
    public final String message;

    private MediaReading(Kind kind, MediaSnapshot snapshot, String message) {
        this.kind = kind;
        this.snapshot = snapshot;
        this.message = message;
    }

    public static MediaReading snapshot(MediaSnapshot snapshot) {
        return new MediaReading(Kind.SNAPSHOT, snapshot, null);
    }

    public static MediaReading none() {
        return NONE;
    }

    public static MediaReading error(String message) {
        return new MediaReading(Kind.ERROR, null, message);
    }

    /** True when real data arrived: a player was read, whether or not it had a track. */
    public boolean valid() {
        // ERROR and UNAVAILABLE both count as no real data.
        return kind == Kind.SNAPSHOT || kind == Kind.NONE;
    }
}
