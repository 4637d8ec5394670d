/*
 * Stands in for an audio output in player tests. Written PCM collects in a buffer the test thread
 * can read at any time. open records the format or fails on demand, flush and drain are counted,
 * and the static await polls for conditions that player threads bring about. Fields read across
 * threads are volatile, and the buffer is guarded by the sink's own lock.
 */
package com.allavel.client.core.folder;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.fail;

/** An audio sink that keeps what it is given instead of playing it; no sound card needed. */
public final class RecordingSink implements AudioSink {
    /**
     * Guarded by this sink's lock, which both bytes and write take.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final boolean realTime;
    /** While set, open fails the way Java Sound does on a machine without an audio device. */
    public volatile boolean broken;
    public volatile int flushes;
    public volatile int drains;
    /**
     * Zero before open and again after close.
     */
    private volatile int sampleRate;
    private volatile int channels;

    /** {@code realTime} makes write take as long as the audio would play. */
    public RecordingSink(boolean realTime) {
        this.realTime = realTime;
    }

    public synchronized byte[] bytes() {
        return written.toByteArray();
    }

    @Override public int sampleRate() { return sampleRate; }
    @Override public int channels() { return channels; }

    @Override
    public void open(int sampleRate, int channels) {
        if (broken) {
            throw new IllegalArgumentException("No line matching interface SourceDataLine is supported.");
        }
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    @Override public void pause() {}
    @Override public void resume() {}
    @Override public void flush() { flushes++; }
    @Override public void drain() { drains++; }

    @Override
    public void write(byte[] buf, int n) {
        synchronized (this) {
            written.write(buf, 0, n);
        }
        if (realTime) {
            try {
                // Sleeps for the play time of n bytes of 16-bit PCM: at 16000 Hz mono, 32000 bytes
                // take 1000 ms.
                Thread.sleep(n * 1000L / (sampleRate * channels * 2));
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so a player thread being stopped still sees it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override public void close() { sampleRate = 0; channels = 0; }

    /** Whether the recording holds a signal rather than silence. */
    public boolean audible() {
        byte[] b = bytes();
        for (int i = 0; i + 1 < b.length; i += 2) {
            // Rebuilds little-endian 16-bit samples; any with a magnitude above 1000 counts as
            // sound.
            if (Math.abs((short) ((b[i] & 0xff) | (b[i + 1] << 8))) > 1000) {
                return true;
            }
        }
        return false;
    }

    /** Waits up to ten seconds for a condition the player's threads bring about. */
    public static void await(BooleanSupplier condition) {
        // A condition that is already true returns at once; otherwise it is polled every 10 ms
        // until the deadline fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                fail(e);
            }
        }
    }
}
