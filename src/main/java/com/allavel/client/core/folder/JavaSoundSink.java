/*
 * Plays PCM through one Java Sound SourceDataLine, which is replaced on every open, and remembers
 * the format it was opened with. close resets that format to 0, the same state a fresh sink starts
 * in.
 */
package com.allavel.client.core.folder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** The Java Sound device: one source line at the decoder's rate and channel count. */
public final class JavaSoundSink implements AudioSink {
    private SourceDataLine line;
    private int sampleRate;
    private int channels;

    @Override
    public int sampleRate() {
        return sampleRate;
    }

    @Override
    public int channels() {
        return channels;
    }

    /** Throws IllegalArgumentException or IllegalStateException when no line can be had. */
    @Override
    public void open(int sampleRate, int channels) {
        // Closing first releases any earlier line and resets the format to 0, so the format stays
        // 0 if the new line cannot be opened.
        close();
        // The samples are signed 16-bit little-endian, matching what AudioDecoder yields.
        AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
        try {
            SourceDataLine l = AudioSystem.getSourceDataLine(format);
            l.open(format);
            // The line is started at once, so written bytes play as soon as they arrive.
            l.start();
            line = l;
        } catch (LineUnavailableException e) {
            throw new IllegalStateException("audio line unavailable", e);
        }
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    @Override
    public void pause() {
        // This method and the ones below use the line directly, so open must have succeeded first.
        line.stop();
    }

    @Override
    public void resume() {
        line.start();
    }

    @Override
    public void flush() {
        line.flush();
    }

    @Override
    public void drain() {
        line.drain();
    }

    @Override
    public void write(byte[] buf, int n) {
        line.write(buf, 0, n);
    }

    @Override
    public void close() {
        if (line != null) {
            line.close();
            line = null;
        }
        sampleRate = 0;
        channels = 0;
    }
}
