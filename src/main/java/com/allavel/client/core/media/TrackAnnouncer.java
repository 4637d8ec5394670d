/*
 * One static helper that joins a title and an artist into a single line.
 */
package com.allavel.client.core.media;

/** The words that name the track now playing. */
final class TrackAnnouncer {
    private TrackAnnouncer() {}

    /** "Title - Artist", or whichever of the two is not empty. */
    static String text(String title, String artist) {
        // Example: ("", "B") gives "B", and ("A", "B") gives "A - B".
        if (title.isEmpty()) {
            return artist;
        }
        return artist.isEmpty() ? title : title + " - " + artist;
    }
}
