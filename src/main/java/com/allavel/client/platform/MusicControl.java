/*
 * Lets music features read and steer the game's music manager. state() returns a snapshot, tracks
 * lists Track pairs of a location and the game's handle for each event, and play, stop and the
 * delay and volume setters act on them.
 */
package com.allavel.client.platform;

import java.io.InputStream;
import java.util.List;

/** The game's music: what plays, its tracks, playback and volume. */
public interface MusicControl {

    /** A snapshot of the music manager. */
    final class State {
        /**
         * The fields are public and mutable with no constructor, so the implementation fills them
         * one by one.
         */
        public Object instance;
        public Track track;
        public boolean playing;
        public int nextSongDelay;
        public String situation;
        public int minDelay;
        public int maxDelay;
    }

    /** A music track by its normalized location. */
    final class Track {
        public final String location;
        public final Object handle;

        public Track(String location, Object handle) {
            this.location = location;
            this.handle = handle;
        }
    }

    boolean vanillaFrequency();
    String frequency();
    void setFrequency(String frequency);

    State state();
    boolean paused();

    List<Track> tracks(String event);
    List<String> musicEvents();
    /**
     * Any failure comes back as a checked Exception that the caller must handle.
     */
    InputStream open(String location) throws Exception;
    String vanillaName(String location);

    boolean play(Track track);
    void stop(int nextSongDelay);
    void setNextSongDelay(int ticks);

    float volume();
    float masterVolume();
    void setVolume(float volume, boolean save);
}
