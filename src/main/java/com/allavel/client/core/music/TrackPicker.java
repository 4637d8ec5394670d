/*
 * A single prefix test on sound-event ids.
 */
package com.allavel.client.core.music;

/** Tells the game's music events from its other sounds. */
public final class TrackPicker {
    private TrackPicker() {}

    /**
     * Whether a sound-event id such as {@code minecraft:music.game} is music: its path starts
     * with {@code music.}. Music discs ({@code music_disc.*}) are records, not music events.
     */
    public static boolean isMusicEvent(String soundEventId) {
        if (soundEventId == null) {
            return false;
        }
        // With no colon, indexOf gives -1, so the path is the whole id and "music.game" counts.
        // The test is case-sensitive.
        String path = soundEventId.substring(soundEventId.indexOf(':') + 1);
        return path.startsWith("music.");
    }
}
