/*
 * A plain value holder: the constructor stores every field as given, and all fields are public and
 * final, so nothing changes afterwards.
 */
package com.allavel.client.core.media;

/** What the system's media player reported at one moment. Immutable. */
public final class MediaSnapshot {
    /** The MPRIS playback status; anything else reads as STOPPED. */
    public enum Status { PLAYING, PAUSED, STOPPED }

    /** Clean text; title or artist may be empty, never both. */
    public final String title;
    public final String artist;
    /** The player's name, empty when unknown. */
    public final String player;
    /**
     * `MediaText.status` maps a player's status text onto these values.
     */
    public final Status status;
    /** Position and length in ms, -1 when unknown, as of {@link #updatedMs}. */
    public final long positionMs;
    public final long lengthMs;
    public final long updatedMs;
    /** Which transport keys the player says it honours. */
    public final boolean canPlayPause;
    public final boolean canNext;
    public final boolean canPrevious;

    /**
     * Checks nothing. The text rules and the -1 convention above hold only if the caller builds
     * the snapshot that way.
     */
    public MediaSnapshot(String title, String artist, String player, Status status,
                         long positionMs, long lengthMs, long updatedMs,
                         boolean canPlayPause, boolean canNext, boolean canPrevious) {
        this.title = title;
        this.artist = artist;
        this.player = player;
        this.status = status;
        this.positionMs = positionMs;
        this.lengthMs = lengthMs;
        this.updatedMs = updatedMs;
        this.canPlayPause = canPlayPause;
        this.canNext = canNext;
        this.canPrevious = canPrevious;
    }
}
