/*
 * Describes the playback output that decoded PCM is written to. It must be opened with a format
 * before any write, and it reports that format back so a caller can tell when a track needs it
 * reopened.
 */
package com.allavel.client.core.folder;

/**
 * Where decoded audio goes: 16-bit signed little-endian PCM at the open format. A fresh sink
 * reports a rate and channel count of 0, so the first track opens it.
 */
public interface AudioSink {
    interface Factory {
        AudioSink create();
    }

    int sampleRate();

    int channels();

    /** Opens, or reopens, the output for a format; throws when there is no output. */
    void open(int sampleRate, int channels);

    void pause();

    void resume();

    /** Discards what is buffered. */
    void flush();

    /** Blocks until what is buffered has played. */
    void drain();

    /** Plays the first {@code n} bytes of {@code buf}. */
    void write(byte[] buf, int n);

    void close();
}
