/*
 * Pure helpers for playback: frames to milliseconds, a 0..1 progress fraction, two volume factors
 * combined into one gain, and that gain applied to 16-bit little-endian samples.
 */
package com.allavel.client.core.folder;

/** The arithmetic of playback: position, progress and volume on 16-bit little-endian PCM. */
public final class PlaybackMath {
    private PlaybackMath() {}

    /** Position as a fraction of the length, 0..1; 0 when the length is unknown. */
    public static double progress(long positionMs, long durationMs) {
        if (durationMs <= 0) {
            return 0.0;
        }
        return Math.max(0.0, Math.min(1.0, positionMs / (double) durationMs));
    }

    public static long positionMs(long frames, int sampleRate) {
        // Integer division truncates: 66150 frames at 44100 Hz is 1500 ms. A rate of zero or less
        // gives 0 instead of dividing by zero.
        return sampleRate <= 0 ? 0L : frames * 1000L / sampleRate;
    }

    /** The gain for a volume slider, scaled by a second factor; both are held to 0..1. */
    public static double gain(double volume, double scale) {
        return clamp01(volume) * clamp01(scale);
    }

    /** Scales the 16-bit samples in the first {@code n} bytes in place, clipping at full scale. */
    public static void applyGain(byte[] buf, int n, double gain) {
        // Unity gain would leave every sample as it is, so the loop is skipped.
        if (gain == 1.0) {
            return;
        }
        // The test i + 1 < n stops before a trailing odd byte, which is left untouched.
        for (int i = 0; i + 1 < n; i += 2) {
            int sample = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
            // Clipping keeps 30000 × 1.5 = 45000 at 32767 instead of letting it wrap to a negative
            // sample.
            long scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample * gain)));
            buf[i] = (byte) scaled;
            buf[i + 1] = (byte) (scaled >> 8);
        }
    }

    private static double clamp01(double v) {
        // NaN fails the comparison and becomes 0 as well.
        return v > 0.0 ? Math.min(1.0, v) : 0.0;
    }
}
