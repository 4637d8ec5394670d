package com.allavel.client.core.radio;

import com.allavel.client.core.folder.AudioDecoder;
import com.allavel.client.core.folder.AudioSink;
import com.allavel.client.core.folder.JavaSoundSink;
import com.allavel.client.core.folder.PlaybackMath;
import com.allavel.client.core.util.DaemonThreads;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

/**
 * Plays the shared Radio: it follows the server clock and opens each track at the position
 * the stream is currently at.
 *
 * <p>Tuning joins the stream at its current position (no replay), pausing the game pauses the
 * audio device, a failed download or decode retries with a backoff, and one audio thread owns
 * the device while the next track is prefetched on its own thread.
 */
public final class RadioStreamPlayer {
    public enum State { IDLE, LOADING, PLAYING, PROBLEM }

    /** Blocking byte fetch; it runs on the player's own threads, never on the game thread. */
    public interface Downloader {
        byte[] get(String url) throws IOException;
    }

    /** Opens downloaded audio bytes at a position in milliseconds. */
    public interface Opener {
        AudioDecoder open(byte[] content, long positionMs) throws IOException;
    }

    /** Most downloaded tracks kept in memory. */
    private static final int MAX_CACHED = 3;
    /** Poll interval while nothing new is on the air. */
    private static final long WAIT_MS = 300L;
    /** Backoff bounds after a failed download or decode. */
    private static final long RETRY_MIN_MS = 2000L;
    private static final long RETRY_MAX_MS = 20000L;
    /** Near the end of a track we wait for the next rather than fetching a file for seconds. */
    private static final long TAIL_MS = 1000L;

    private final Supplier<RadioNowPlaying> feed;
    private final Downloader downloader;
    private final Opener opener;
    private final AudioSink.Factory sinks;
    private final DoubleSupplier volume;
    private final BooleanSupplier gamePaused;
    private final LongSupplier clock;

    private final Map<String, byte[]> cache = new LinkedHashMap<>();
    private volatile State state = State.IDLE;
    private Run run;

    public RadioStreamPlayer(Supplier<RadioNowPlaying> feed, Downloader downloader, Opener opener,
                             AudioSink.Factory sinks, DoubleSupplier volume, BooleanSupplier gamePaused,
                             LongSupplier clock) {
        this.feed = feed;
        this.downloader = downloader;
        this.opener = opener;
        this.sinks = sinks;
        this.volume = volume;
        this.gamePaused = gamePaused;
        this.clock = clock;
    }

    /** The real player: the packaged AAC decoder, the Java Sound device, the radio downloader. */
    public static RadioStreamPlayer create(Supplier<RadioNowPlaying> feed, DoubleSupplier volume,
                                           BooleanSupplier gamePaused, String userAgent) {
        return new RadioStreamPlayer(feed, new RadioAudioClient(userAgent),
                new Opener() {
                    @Override public AudioDecoder open(byte[] content, long positionMs) throws IOException {
                        return AacDecoder.open(content, positionMs);
                    }
                },
                new AudioSink.Factory() {
                    @Override public AudioSink create() { return new JavaSoundSink(); }
                },
                volume, gamePaused, System::currentTimeMillis);
    }

    public State state() { return state; }

    /** True while a track is loading or playing. */
    public boolean producing() { State s = state; return s == State.LOADING || s == State.PLAYING; }

    public synchronized boolean running() { return run != null; }

    public synchronized void start() {
        if (run != null) return;
        Run r = new Run();
        run = r;
        state = State.LOADING;
        r.thread.start();
    }

    public synchronized void stop() {
        Run r = run;
        if (r == null) return;
        r.cancelled = true;
        r.thread.interrupt();
        run = null;
        state = State.IDLE;
    }

    private final class Run implements Runnable {
        final Thread thread = DaemonThreads.create("Radio Audio", this);
        volatile boolean cancelled;
        private AudioSink sink;
        private String lastKey;
        private int failures;

        boolean live() { return !cancelled; }

        /** Only a run that is still current may publish state: a stopped or replaced run stays dark. */
        private void publish(State s) {
            synchronized (RadioStreamPlayer.this) { if (run == this) state = s; }
        }

        @Override
        public void run() {
            try { loop(); }
            catch (RuntimeException | LinkageError e) { publish(State.PROBLEM); }
            finally { closeSink(); }
        }

        private void loop() {
            while (live()) {
                RadioNowPlaying np = feed.get();
                RadioNowPlaying.Track t = np == null ? null : np.now;
                if (t == null || t.streamUrl == null) { publish(State.LOADING); sleep(WAIT_MS); continue; }
                String key = key(t);
                long len = t.durationMs(); long pos = np.positionMs(clock.getAsLong());
                if (key.equals(lastKey) || (len > 0 && pos >= len - TAIL_MS)) { sleep(WAIT_MS); continue; }

                publish(State.LOADING);
                byte[] data;
                try { data = fetch(t.streamUrl); } catch (IOException | RuntimeException e) { failed(); continue; }
                if (!live()) return;
                pos = np.positionMs(clock.getAsLong());
                AudioDecoder dec;
                try { dec = opener.open(data, pos); } catch (IOException | RuntimeException e) { forget(t.streamUrl); failed(); continue; }

                try {
                    if (!openSink(dec)) return;
                    lastKey = key; failures = 0;
                    prefetch(np);
                    stream(dec, t);
                } finally {
                    try { dec.close(); } catch (IOException | RuntimeException ignored) {}
                }
            }
        }

        private String key(RadioNowPlaying.Track t) { return t.streamUrl + "\u0000" + t.startedAt; }

        private void failed() {
            publish(State.PROBLEM);
            failures++;
            long wait = RETRY_MIN_MS;
            for (int i = 1; i < failures && wait < RETRY_MAX_MS; i++) wait *= 2;
            sleep(Math.min(RETRY_MAX_MS, wait));
        }

        private boolean openSink(AudioDecoder dec) {
            try {
                if (sink == null) sink = sinks.create();
                if (sink.sampleRate() != dec.sampleRate() || sink.channels() != dec.channels()) {
                    sink.open(dec.sampleRate(), dec.channels());
                }
                return true;
            } catch (Exception | LinkageError e) { publish(State.PROBLEM); cancelled = true; return false; }
        }

        private void stream(AudioDecoder dec, RadioNowPlaying.Track playing) {
            byte[] buf = new byte[8192];
            boolean held = false;
            publish(State.PLAYING);
            for (;;) {
                if (live() && gamePausedSafe()) {
                    if (!held) { sink.pause(); held = true; }
                    sleep(40L);
                    continue;
                }
                if (!live()) return;
                if (held) { sink.resume(); held = false; }
                if (moved(playing)) { sink.flush(); return; }
                int n;
                try { n = dec.read(buf); } catch (IOException | RuntimeException e) { lastKey = null; forget(playing.streamUrl); failed(); return; }
                if (n < 0) {
                    if (live()) sink.drain();
                    return;
                }
                if (!live()) return;
                PlaybackMath.applyGain(buf, n, volumeNow());
                sink.write(buf, n);
            }
        }

        /** The server moved on to another track while we played: stop and let the loop sync. */
        private boolean moved(RadioNowPlaying.Track playing) {
            RadioNowPlaying np = feed.get();
            RadioNowPlaying.Track t = np == null ? null : np.now;
            return t != null && t.streamUrl != null && !key(t).equals(key(playing));
        }

        private double volumeNow() {
            try { return PlaybackMath.gain(volume.getAsDouble(), 1d); }
            catch (RuntimeException e) { return 0d; }
        }

        private boolean gamePausedSafe() {
            try { return gamePaused.getAsBoolean(); }
            catch (RuntimeException e) { return false; }
        }

        private void closeSink() {
            if (sink != null) {
                try { sink.close(); } catch (RuntimeException | LinkageError ignored) {}
                sink = null;
            }
        }

        private void sleep(long ms) {
            try { Thread.sleep(ms); } catch (InterruptedException ignored) {}
        }

        private void prefetch(RadioNowPlaying np) {
            if (np.next.isEmpty() || np.next.get(0).streamUrl == null) return;
            String url = np.next.get(0).streamUrl;
            synchronized (cache) { if (cache.containsKey(url)) return; }
            Thread t = DaemonThreads.create("Radio Prefetch", new Runnable() {
                @Override public void run() { try { fetch(url); } catch (IOException | RuntimeException ignored) {} }
            });
            t.start();
        }
    }

    private byte[] fetch(String url) throws IOException {
        synchronized (cache) { byte[] hit = cache.get(url); if (hit != null) return hit; }
        byte[] data = downloader.get(url);
        synchronized (cache) {
            cache.put(url, data);
            while (cache.size() > MAX_CACHED) { String eldest = cache.keySet().iterator().next(); cache.remove(eldest); }
        }
        return data;
    }

    private void forget(String url) { synchronized (cache) { cache.remove(url); } }
}
