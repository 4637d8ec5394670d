package com.allavel.client.core.folder;

import com.allavel.client.core.radio.RadioText;
import com.allavel.client.core.util.DaemonThreads;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

/**
 * Local music from a folder the player chooses, on a background thread:
 * one worker, one published {@link Status}, and a teardown that cannot
 * block.
 *
 * <p>Tracks play one at a time, in shuffle order from a
 * {@link ShuffleQueue}. Seeking forwards and back is the queue's job;
 * this class only asks which end it wants.</p>
 */
public final class FolderPlayer {

    public enum State {IDLE, SCANNING, PLAYING, PAUSED, PROBLEM}

    public enum Problem {
        NONE, INVALID, NOT_FOUND, NOT_A_FOLDER, UNREADABLE, NO_MUSIC, UNPLAYABLE, UNAVAILABLE
    }

    /**
     * Immutable status snapshot, published whole through a volatile
     * field so a reader sees exactly one object and never a
     * half-updated view of it.
     */
    public static final class Status {
        public final State state;
        public final Problem problem;

        /** Title and artist of the track playing; both null whenever
         *  there is nothing to show. */
        public final String title;
        public final String artist;

        /** Position and the track's length in ms. */
        public final long positionMs;
        public final long durationMs;

        /** Files the scan found, and whether that list was capped. */
        public final int tracks;
        public final boolean truncated;

        Status(State state, Problem problem, String title, String artist,
               long positionMs, long durationMs, int tracks, boolean truncated) {
            this.state = state;
            this.problem = problem;
            this.title = title;
            this.artist = artist;
            this.positionMs = positionMs;
            this.durationMs = durationMs;
            this.tracks = tracks;
            this.truncated = truncated;
        }

        /** Playback position as a fraction of the track's length. */
        public double progress() {
            return PlaybackMath.progress(positionMs, durationMs);
        }

        public boolean active() {
            return state == State.PLAYING || state == State.PAUSED;
        }
    }

    /** Told about each track as it starts. Runs on the worker thread;
     *  an implementation must not block. */
    public interface Listener {
        void onTrack(String title, String artist);
    }

    private static final int MAX_FAILURES_IN_A_ROW = 5; // see play(): a whole unplayable folder ends the run, while a few bad files in a real library are just skipped

    private static final Status IDLE =
            new Status(State.IDLE, Problem.NONE, null, null, 0L, 0L, 0, false);

    private final AudioDecoder.Opener opener;
    private final AudioSink.Factory sinks;
    private final DoubleSupplier volume;
    private final BooleanSupplier gamePaused;
    private final Listener listener;
    private final Random random;

    /**
     * Written under the FolderPlayer lock by start, stop and publish, but read here without it.
     * Because Status is immutable, a reader gets one whole snapshot.
     */
    private volatile Status status = IDLE;
    /**
     * Guarded by the FolderPlayer monitor and null when idle. A replaced run is cancelled but
     * never joined, so no control method waits on audio.
     */
    private Run run;

    public FolderPlayer(AudioDecoder.Opener opener, AudioSink.Factory sinks,
                        DoubleSupplier volume, BooleanSupplier gamePaused,
                        Listener listener, Random random) {
        this.opener = opener;
        this.sinks = sinks;
        this.volume = volume;
        this.gamePaused = gamePaused;
        this.listener = listener;
        this.random = random;
    }

    /** The real thing: MP3 decoding and JavaSound output. */
    public static FolderPlayer create(DoubleSupplier volume,
                                      BooleanSupplier gamePaused, Listener listener) {
        return new FolderPlayer(
                new AudioDecoder.Opener() {
                    @Override
                    public AudioDecoder open(java.nio.file.Path file) throws java.io.IOException {
                        return Mp3Decoder.open(file);
                    }
                },
                new AudioSink.Factory() {
                    @Override
                    public AudioSink create() {
                        return new JavaSoundSink();
                    }
                },
                volume, gamePaused, listener, new Random());
    }

    public Status status() {
        return status;
    }

    /**
     * Starts playing the folder, superseding whatever was running.
     * Returns at once: validation and the scan happen on the worker, so
     * a typo or a slow disk can never be what stands between a click
     * and the game.
     */
    public synchronized void start(String folder) {
        // Captured before stop() clears the field, so the new worker can wait for this one to
        // release its sink.
        Run old = run;
        // stop() never joins, which keeps start() instant. The IDLE it publishes is overwritten
        // with SCANNING just below.
        stop();
        Run r = new Run(old, folder);
        run = r;
        status = new Status(State.SCANNING, Problem.NONE, null, null, 0L, 0L, 0, false);
        r.thread.start();
    }

    /** Stops playback and cancels any pending start, returning at once. */
    public synchronized void stop() {
        Run r = run;
        if (r != null) {
            // The flag is set before the interrupt, so a worker woken from sleep or join already
            // sees itself cancelled.
            r.cancelled = true;
            r.thread.interrupt();
        }
        run = null;
        status = IDLE;
    }

    /** Freezes the stream wherever it is. Harmless when nothing plays. */
    public synchronized void pause() {
        Run r = run;
        if (r != null) {
            r.paused = true;
        }
    }

    /** Continues a pause; the decoder is still exactly where it froze. */
    public synchronized void resume() {
        Run r = run;
        if (r != null) {
            r.paused = false;
        }
    }

    /** Asks for the next track, paused or not. */
    public synchronized void next() {
        Run r = run;
        if (r != null) {
            r.skip = 1;
        }
    }

    /** Asks for the previous track. */
    public synchronized void previous() {
        Run r = run;
        if (r != null) {
            r.skip = -1;
        }
    }

    /** True while there is a run that has not been cancelled. */
    public synchronized boolean running() {
        return run != null && !run.cancelled;
    }

    /** How one track's playback ended. */
    private enum Outcome {ENDED, NEXT, PREVIOUS, FAILED, CANCELLED}

    /**
     * One worker per start(). The volatile fields are written by control methods on other threads,
     * and the plain fields below are touched only by the worker.
     */
    private final class Run implements Runnable {
        final Thread thread;

        /** What this run was told to play, kept verbatim. */
        final String folder;

        /** The run this one waited behind, if any — see run(). */
        final Run previous;

        volatile boolean cancelled;

        volatile boolean paused;

        /** The pending control request, consumed by the worker between
         *  reads. */
        volatile int skip; // 1 = next, -1 = previous

        private AudioSink sink;
        private int tracks;
        private boolean truncated;
        private boolean sinkBroken;

        Run(Run previous, String folder) {
            this.previous = previous;
            this.folder = folder;
            thread = DaemonThreads.create("Music Folder", this);
        }

        private boolean live() {
            return !cancelled;
        }

        private void publish(Status s) {
            synchronized (FolderPlayer.this) {
                // Only the current run may publish. A stopped or superseded worker still finishing
                // cannot overwrite IDLE or a newer run's SCANNING.
                if (FolderPlayer.this.run == this) {
                    status = s;
                }
            }
        }

        private void problem(Problem p) {
            publish(new Status(State.PROBLEM, p, null, null, 0L, 0L, tracks, truncated));
        }

        @Override
        public void run() {
            try {
                // The outgoing run closes its sink before retiring. Waiting
                // for that close keeps two runs from holding audio lines at
                // once. Bounded, so a stuck predecessor cannot stall this
                // run forever.
                if (previous != null) {
                    try {
                        previous.thread.join(2000);
                    } catch (InterruptedException e) {
                        return; // replaced again while waiting
                    }
                }
                // A stop during the wait leaves cancelled set, so the scan is skipped.
                if (live()) {
                    play();
                }
            } catch (RuntimeException | LinkageError e) {
                // E.g. UnsatisfiedLinkError from missing audio natives.
                problem(Problem.UNAVAILABLE);
            } finally {
                // Runs on every exit, including cancellation and errors, because the next run's
                // bounded join is waiting for this release.
                closeSink();
            }
        }

        private void closeSink() {
            if (sink != null) {
                try {
                    sink.close();
                } catch (RuntimeException | LinkageError e) {
                    // Dropping the line must not mask why playback ended.
                }
                sink = null;
            }
        }

        private void play() {
            FolderScanner.Result scan = FolderScanner.scan(folder);
            // Recorded before the ok() check so a problem status can still show the counts.
            tracks = scan.files.size();
            truncated = scan.truncated;
            if (!scan.ok()) {
                problem(map(scan.error));
                return;
            }
            if (!live()) {
                return; // stopped while scanning — say nothing either way
            }
            List<Path> files = scan.files;
            ShuffleQueue queue = new ShuffleQueue(files.size(), random, true);
            int index = queue.current();
            int failures = 0;
            boolean anyPlayed = false;
            while (live()) {
                Outcome o = track(scan.root, files.get(index));
                if (o == Outcome.CANCELLED) {
                    return;
                }
                if (o == Outcome.FAILED) {
                    failures++;
                    // Skip as many failures as the folder has tracks if it
                    // is small, but never forever: a decoder that can read
                    // nothing fails every file, and that must end the run
                    // rather than loop.
                    if (failures >= Math.min(MAX_FAILURES_IN_A_ROW, files.size()) && !anyPlayed) {
                        // Nothing of this folder has played yet: report a
                        // broken sink if there was one, else unplayable files.
                        problem(unavailableOrUnplayable());
                        return;
                    }
                    if (failures >= 20) {
                        // Too many corrupt files in a row: give up on this
                        // folder rather than skip it all.
                        problem(Problem.UNPLAYABLE);
                        return;
                    }
                } else {
                    failures = 0;
                    anyPlayed = true;
                }
                // ENDED, NEXT and FAILED all move forward; only an explicit previous request steps
                // back.
                index = (o == Outcome.PREVIOUS) ? queue.previous() : queue.next();
            }
        }

        private Problem unavailableOrUnplayable() {
            return sinkBroken ? Problem.UNAVAILABLE : Problem.UNPLAYABLE;
        }

        private Problem map(FolderScanner.Error e) {
            switch (e) {
                case INVALID:
                    return Problem.INVALID;
                case NOT_FOUND:
                    return Problem.NOT_FOUND;
                case NOT_A_FOLDER:
                    return Problem.NOT_A_FOLDER;
                case NO_MUSIC:
                    return Problem.NO_MUSIC;
                default:
                    return Problem.UNREADABLE;
            }
        }

        private Outcome track(Path root, Path file) {
            // Clears a request aimed at the last track so it cannot skip this one as well.
            skip = 0;
            // A path that fails the root check counts as a failure and is never opened.
            if (!FolderScanner.isInside(root, file)) {
                return Outcome.FAILED;
            }

            // Title from the tags, else from the file name.
            Id3Tags.Tags tags = Id3Tags.read(file);
            String title = tags.title != null
                    ? tags.title
                    : RadioText.clean(FolderScanner.baseName(file), 120);
            // The listener and the status always get a non-empty title.
            if (title == null || title.isEmpty()) {
                title = "?";
            }

            AudioDecoder dec;
            try {
                dec = opener.open(file);
            } catch (IOException | RuntimeException e) {
                return Outcome.FAILED; // truncated, corrupt, or not an MP3 under an .mp3 name
            } catch (LinkageError e) {
                // Decoder classes are missing, which is not this file's
                // fault: further files would fail identically, so name the
                // real problem now.
                sinkBroken = true;
                problem(Problem.UNAVAILABLE);
                cancelled = true;
                return Outcome.CANCELLED;
            }
            try {
                // prepareSink has already published UNAVAILABLE and set cancelled; the finally
                // still closes the decoder.
                if (!prepareSink(dec)) {
                    return Outcome.CANCELLED;
                }
                try {
                    listener.onTrack(title, tags.artist);
                } catch (RuntimeException e) {
                    // A UI listener must not kill audio.
                }
                return stream(dec, title, tags.artist);
            } finally {
                try {
                    dec.close();
                } catch (IOException | RuntimeException e) {
                    // Best-effort close.
                }
            }
        }

        /**
         * Creates the sink lazily on the first track and reopens it only
         * when the format changes. A dead sink cancels the run rather than
         * failing track after track against nothing.
         */
        private boolean prepareSink(AudioDecoder dec) {
            try {
                if (sink == null) {
                    sink = sinks.create();
                }
                // Tracks that share a format reuse the open line; only a rate or channel change
                // reopens it.
                if (sink.sampleRate() != dec.sampleRate()
                        || sink.channels() != dec.channels()) {
                    sink.open(dec.sampleRate(), dec.channels());
                }
                return true;
            } catch (Exception | LinkageError e) {
                // An absent line is an exception, absent native audio is
                // an UnsatisfiedLinkError. Both end the run, named.
                sinkBroken = true;
                problem(Problem.UNAVAILABLE);
                cancelled = true;
                return false;
            }
        }

        /** Pumps decoded audio into the sink, honouring pause, volume and
         *  cancellation on every block. */
        private Outcome stream(AudioDecoder dec, String title, String artist) {
            byte[] buf = new byte[8192];
            long frames = 0;
            // Two bytes per sample, so a stereo frame is 4 bytes and one full 8192-byte buffer
            // holds 2048 frames.
            int frameBytes = dec.channels() * 2;
            boolean held = false;

            publishPlaying(title, artist, 0L, dec);

            while (true) {
                // The hold is skipped when a stop or skip is pending, so either one leaves the
                // paused loop on its next tick. Sleeping 40 ms per tick bounds how late it is
                // noticed.
                if (live() && skip == 0 && (paused || gamePausedSafe())) {
                    if (!held) {
                        sink.pause();
                        held = true;
                    }
                    publishPlaying(title, artist,
                            PlaybackMath.positionMs(frames, dec.sampleRate()), dec);
                    sleep(40);
                    continue;
                }
                if (!live()) {
                    return Outcome.CANCELLED; // teardown or a new run: stop now
                }
                if (skip != 0) {
                    Outcome o = skip > 0 ? Outcome.NEXT : Outcome.PREVIOUS;
                    // No drain: a control is not "track over", so playing
                    // out the buffered fraction of a second first is noise.
                    sink.flush();
                    // Resumed after the flush so the sink is not left paused for the next track.
                    if (held) {
                        sink.resume();
                    }
                    return o;
                }
                if (held) {
                    sink.resume();
                    held = false;
                }

                int n;
                try {
                    n = dec.read(buf);
                } catch (IOException | RuntimeException e) {
                    // Mid-stream corruption: play what decoded, move on.
                    return frames == 0 ? Outcome.FAILED : Outcome.ENDED;
                }
                if (n < 0) {
                    // A pending stop or skip leaves at once instead of waiting for the buffered
                    // tail.
                    if (live() && skip == 0) {
                        sink.drain(); // let the tail finish instead of clipping it
                    }
                    return Outcome.ENDED;
                }
                // Volume is read once per block, so a change is heard within one buffer.
                PlaybackMath.applyGain(buf, n, volumeNow());
                sink.write(buf, n);
                // For example, 8192 stereo bytes add 2048 frames, about 46 ms at 44100 Hz.
                frames += n / frameBytes;
                publishPlaying(title, artist,
                        PlaybackMath.positionMs(frames, dec.sampleRate()), dec);
            }
        }

        private void publishPlaying(String title, String artist, long pos, AudioDecoder dec) {
            // Only the player's own pause shows as PAUSED. A hold caused by the game pausing still
            // publishes PLAYING.
            publish(new Status(paused ? State.PAUSED : State.PLAYING, Problem.NONE,
                    title, artist, pos, dec.durationMs(), tracks, truncated));
        }

        private double volumeNow() {
            try {
                return PlaybackMath.gain(volume.getAsDouble(), 1.0);
            } catch (RuntimeException e) {
                // A failing volume supplier mutes the track rather than ending the run.
                return 0.0;
            }
        }

        private boolean gamePausedSafe() {
            try {
                return gamePaused.getAsBoolean();
            } catch (RuntimeException e) {
                // A failing supplier counts as not paused, so playback continues.
                return false;
            }
        }

        private void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // A stop interrupts us; live() reads the cancellation.
            }
        }
    }
}
