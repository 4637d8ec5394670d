/*
 * Supervises one media provider on a daemon worker thread and publishes each reading as an
 * immutable State that callers read without locking. start launches a Run whose loop prepares the
 * provider, then either polls it every POLL_MS or keeps a helper process alive, parsing its stdout
 * and restarting it with doubling backoff. Commands from send pass through a bounded queue,
 * drained by the poll loop between polls or by a writer thread tied to each helper. stop revokes
 * the current Run so that publish discards its late results. A thread given to the hook registrar
 * destroys whatever helper is current when it runs.
 */
package com.allavel.client.core.media;

import com.allavel.client.core.util.DaemonThreads;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;

/**
 * The one media supervisor for every platform. Callers ask it for the
 * latest {@link State} and for transport. Nothing here speaks, and nothing
 * here knows which provider produced the snapshot.
 */
public final class MediaHub {
    /**
     * The pause between polls; wakeUp from send ends it early so a queued command runs at once.
     */
    public static final long POLL_MS = 2000;
    /**
     * The helper restart delay starts at 1 s and doubles after each exit up to 60 s: 1000, 2000,
     * 4000 and so on.
     */
    public static final long BACKOFF_START_MS = 1000;
    public static final long BACKOFF_MAX_MS = 60000;
    /** Consecutive helper starts without a valid reading, or poll errors, before giving up. */
    public static final int MAX_FAILURES = 5;
    /**
     * Commands beyond four pending are rejected by send instead of blocking it.
     */
    public static final int MAX_PENDING = 4;

    /**
     * At most one of {snapshot, unavailable, nothingPlaying} is set.
     */
    public static final class State {
        private final MediaSnapshot snapshot;
        private final String unavailable;
        private final boolean nothingPlaying;
        /**
         * Clock time when the state was built; 0 only in INITIAL.
         */
        private final long updatedMs;

        State(MediaSnapshot snapshot, String unavailable, boolean nothingPlaying, long updatedMs) {
            this.snapshot = snapshot;
            this.unavailable = unavailable;
            this.nothingPlaying = nothingPlaying;
            this.updatedMs = updatedMs;
        }

        public MediaSnapshot snapshot() { return snapshot; }
        public String unavailableReason() { return unavailable; }
        public boolean nothingPlaying() { return nothingPlaying; }
        public long updatedMs() { return updatedMs; }
    }

    /** Sleep seam; interruption (stop) must cut it short. */
    public interface Sleeper {
        void sleep(long ms) throws InterruptedException;
    }

    /**
     * Shared starting value with nothing set, which statusText shows as still looking for a player
     * while a run is active.
     */
    private static final State INITIAL = new State(null, null, false, 0);

    private final MediaProvider provider;
    private final ProcessLauncher launcher;
    private final HookRegistrar hooks;
    private final LongSupplier clock;
    private final Sleeper sleeper;
    /**
     * Bounded to MAX_PENDING, and filled with offer, so senders never wait.
     */
    private final BlockingQueue<MediaProvider.Command> queue =
            new ArrayBlockingQueue<MediaProvider.Command>(MAX_PENDING);
    /**
     * Monitor for sleep and wakeUp; woken is guarded by it and stays set if a wake arrives before
     * sleep starts waiting, so that press is not lost.
     */
    private final Object wake = new Object();
    private boolean woken;
    private volatile State state = INITIAL;
    /**
     * Non-null while a run is active; send and statusText use it as the on/off flag.
     */
    private volatile Run run;
    /**
     * The live helper process, read from other threads by stop and by the shutdown hook.
     */
    private volatile Process helper;
    /**
     * Guarded by the hub's monitor: set in start, taken in stop.
     */
    private Thread hook;

    public MediaHub(MediaProvider provider) {
        // A null sleeper selects the built-in wait on the wake monitor.
        this(provider, ProcessLauncher.SYSTEM, HookRegistrar.RUNTIME, System::currentTimeMillis, null);
    }

    public MediaHub(MediaProvider provider, ProcessLauncher launcher, HookRegistrar hooks,
                    LongSupplier clock, Sleeper sleeper) {
        this.provider = provider;
        this.launcher = launcher;
        this.hooks = hooks;
        this.clock = clock;
        this.sleeper = sleeper;
    }

    public MediaProvider provider() {
        return provider;
    }

    public String capabilityNote() {
        return provider.capabilityNote();
    }

    public State latest() {
        return state;
    }

    public boolean running() {
        return run != null;
    }

    public synchronized void start() {
        if (run != null) {
            return;
        }
        // run is set before the thread starts, so running() is true at once and a second start
        // returns early.
        Run r = new Run();
        run = r;
        // Clearing the state and the queue drops leftovers from any earlier run.
        state = INITIAL;
        queue.clear();
        if (hooks != null) {
            // The lambda reads the helper field when the hook runs, not now, so it destroys
            // whichever helper is live at that moment.
            hook = DaemonThreads.create("media shutdown", () -> destroy(helper));
            hooks.add(hook);
        }
        r.thread = DaemonThreads.create("media", r);
        r.thread.start();
    }

    /**
     * Revoke the run, interrupt the loop, destroy the helper, and empty the
     * command queue. latest() falls back to INITIAL because the State belongs
     * to the run that just ended.
     */
    public void stop() {
        Run r;
        Thread h;
        synchronized (this) {
            r = run;
            if (r == null) {
                return;
            }
            run = null;
            // Set under the same lock that publish takes, so after this block the old run can no
            // longer overwrite state.
            r.stopped = true;
            state = INITIAL;
            h = hook;
            hook = null;
        }
        if (h != null && hooks != null) {
            hooks.remove(h);
        }
        if (r.thread != null) {
            // Interrupting and wakeUp end a sleep or a queue take in progress; destroying the
            // helper then ends a blocking read of its output.
            r.thread.interrupt();
        }
        wakeUp();
        destroy(helper);
        helper = null;
        queue.clear();
    }

    /** Returns immediately and never blocks the caller. */
    public void send(MediaCommand c) {
        // Dropped silently when no run is active.
        if (c == null || run == null) {
            return;
        }
        MediaProvider.Command cmd;
        try {
            // The provider builds the command now, on the caller's thread, so a gdbus command
            // targets the bus chosen by the latest poll.
            cmd = provider.command(c);
        }
        catch (RuntimeException e) {
            return;
        }
        // A full queue rejects the command, and only an accepted one wakes the loop.
        if (cmd != null && queue.offer(cmd)) {
            wakeUp();
        }
    }

    public String statusText() {
        State s = state;
        // Checked first, so a reason published by the run is shown in preference to every other
        // text.
        if (s.unavailable != null) {
            return s.unavailable;
        }
        if (run == null) {
            return "System media is off";
        }
        if (s.snapshot != null) {
            String t = TrackAnnouncer.text(s.snapshot.title, s.snapshot.artist);
            // The player name is appended in brackets only when known, giving for example t + "
            // (vlc)".
            return s.snapshot.player.isEmpty() ? t : t + " (" + s.snapshot.player + ")";
        }
        if (s.nothingPlaying) {
            return "Nothing is playing";
        }
        return "Looking for a media player...";
    }

    /** Tests drive exactly one blocking supervision lifecycle on their own thread. */
    void runLoopForTest() {
        // Runs on the calling thread and returns when the loop ends; no hook or worker thread is
        // created.
        Run r = new Run();
        run = r;
        r.run();
    }

    private void wakeUp() {
        synchronized (wake) {
            // Set before notifying so that a sleep which begins afterwards returns at once.
            woken = true;
            wake.notifyAll();
        }
    }

    private void sleep(long ms) throws InterruptedException {
        if (sleeper != null) {
            sleeper.sleep(ms);
            return;
        }
        // The deadline uses nanoTime, so wall-clock changes do not stretch the wait; a spurious
        // wakeup loops back and waits only for the time left.
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(ms);
        synchronized (wake) {
            while (!woken) {
                long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
                if (left <= 0) {
                    break;
                }
                wake.wait(left);
            }
            // Reset whether the sleep ended by a wake or by timeout, so one wake cuts short at
            // most one sleep.
            woken = false;
        }
    }

    /**
     * Closes stdin, asks the process to terminate, and forces it if it has not exited within one
     * second.
     */
    static void destroy(Process p) {
        if (p == null) {
            return;
        }
        try {
            p.getOutputStream().close();
        }
        catch (IOException | RuntimeException notOpen) {
            // closing the held writer may race process exit
        }
        p.destroy();
        try {
            if (!p.waitFor(1, TimeUnit.SECONDS)) {
                p.destroyForcibly();
            }
        }
        catch (InterruptedException e) {
            // On interrupt the wait is abandoned and the process killed at once; the interrupt
            // flag is restored so the caller's loop still sees the stop.
            p.destroyForcibly();
            Thread.currentThread().interrupt();
        }
    }

    private final class Run implements Runnable {
        /**
         * Each Run has its own flag, so a thread from a revoked run stays revoked even after start
         * creates a new Run.
         */
        volatile boolean stopped;
        Thread thread;

        @Override
        public void run() {
            try {
                loop();
            }
            catch (InterruptedException stop) {
                // stop() revoked this run
            }
            catch (RuntimeException safety) {
                // A failure after stop publishes nothing; publish would drop it anyway.
                if (!stopped) {
                    unavailable("System media stopped working");
                }
            }
        }

        private void publish(State s) {
            // Locking the hub makes this check and the write atomic with stop setting stopped and
            // INITIAL.
            synchronized (MediaHub.this) {
                if (!stopped) {
                    MediaHub.this.state = s;
                }
            }
        }

        private void unavailable(String reason) {
            publish(new State(null, MediaText.clean(reason), false, clock.getAsLong()));
        }

        private void loop() throws InterruptedException {
            MediaProvider.Runner runner = new ProcessRunner(launcher);
            // prepare must run before unavailableReason and style, which depend on what it probed.
            provider.prepare(runner);
            String reason = provider.unavailableReason();
            if (reason != null) {
                unavailable(reason);
                return;
            }
            if (provider.style() == MediaProvider.Style.POLL) {
                pollLoop(runner);
            }
            else {
                helperLoop(runner);
            }
        }

        /** @return true when the loop must stop. */
        private boolean apply(MediaReading reading) {
            // An ERROR reading reaches default and leaves the last published state in place.
            switch (reading.kind) {
                case SNAPSHOT:
                    publish(new State(reading.snapshot, null, false, clock.getAsLong()));
                    return false;
                case NONE:
                    publish(new State(null, null, true, clock.getAsLong()));
                    return false;
                case UNAVAILABLE:
                    unavailable(reading.message);
                    return true;
                default:
                    return false; // an error reading changes no state
            }
        }

        private void pollLoop(MediaProvider.Runner runner) throws InterruptedException {
            int errors = 0;
            while (!stopped) {
                MediaProvider.Command c;
                // Queued commands run before each poll, so the next reading already reflects them;
                // execute drops stdin commands here because there is no helper.
                while ((c = queue.poll()) != null) {
                    execute(c, null, runner);
                }
                MediaReading reading;
                try {
                    reading = provider.poll(runner, clock.getAsLong());
                }
                catch (RuntimeException broken) {
                    reading = MediaReading.error("poll failed");
                }
                // Five consecutive errors end the run; with ListNames failing every poll, the
                // player turns unavailable on the fifth attempt, about 8 s in, and any non-error
                // reading resets the count.
                if (reading.kind == MediaReading.Kind.ERROR) {
                    if (++errors >= MAX_FAILURES) {
                        unavailable(reading.message);
                        return;
                    }
                }
                else {
                    errors = 0;
                    if (apply(reading)) {
                        return;
                    }
                }
                sleep(POLL_MS);
            }
        }

        private void helperLoop(MediaProvider.Runner runner) throws InterruptedException {
            String[] argv = provider.helperArgv();
            // Null means no helper, and the run ends with the same reason shown after repeated
            // exits.
            if (argv == null) {
                unavailable("helper exited");
                return;
            }
            int failures = 0;
            long backoff = BACKOFF_START_MS;
            while (!stopped) {
                boolean valid = false;
                boolean terminal = false;
                Process p = null;
                Thread writer = null;
                try {
                    p = launcher.start(argv);
                    // Stored before the stopped check so a concurrent stop or the shutdown hook
                    // can destroy it; if stop has already run, returning here still destroys it in
                    // finally.
                    helper = p;
                    if (stopped) {
                        return;
                    }
                    // Commands queued while no helper was running are dropped, so old presses
                    // never reach the new process.
                    queue.clear();
                    writer = startIo(p, runner);
                    LineReader in = new LineReader(p.getInputStream());
                    String line;
                    while (!stopped && (line = in.next()) != null) {
                        if (in.oversize()) {
                            continue; // oversize lines are not parsed
                        }
                        MediaReading reading;
                        try {
                            reading = provider.parseLine(line, clock.getAsLong());
                        }
                        catch (RuntimeException badRow) {
                            // A parser exception skips only that line; the helper keeps running.
                            continue;
                        }
                        // Any valid reading during this launch resets the failure count and the
                        // backoff once the helper exits.
                        if (reading.valid()) {
                            valid = true;
                        }
                        if (apply(reading)) {
                            terminal = true;
                            break;
                        }
                    }
                }
                catch (IOException | RuntimeException starting) {
                    // launch failed or the helper pipe broke; the retry loop owns recovery
                }
                finally {
                    if (writer != null) {
                        writer.interrupt();
                    }
                    destroy(p);
                    // Cleared only if the field still refers to this process.
                    if (helper == p) {
                        helper = null;
                    }
                }
                if (stopped || terminal) {
                    return;
                }
                // Between launches the state shows that a player is being looked for, not the
                // stale track.
                publish(new State(null, null, false, clock.getAsLong()));
                if (valid) {
                    // Real data arrived before the stream ended: retry soon.
                    failures = 0;
                    backoff = BACKOFF_START_MS;
                }
                else {
                    // Launches that never produced valid data add up; five in a row, with waits of
                    // 1, 2, 4 and 8 s between them, end the run.
                    failures++;
                }
                if (failures >= MAX_FAILURES) {
                    unavailable("helper exited");
                    return;
                }
                sleep(backoff);
                backoff = Math.min(backoff * 2, BACKOFF_MAX_MS);
            }
        }

        private Thread startIo(Process p, MediaProvider.Runner runner) {
            InputStream err = p.getErrorStream();
            // stderr is drained on its own thread so that helper output there is consumed
            // alongside the stdout reader.
            Thread drain = DaemonThreads.create("media errors", () -> {
                try {
                    LineReader.drain(err, 0);
                }
                catch (IOException streamEnded) {
                    // helper exited; the read loop handles recovery
                }
            });
            drain.start();
            OutputStream stdin = p.getOutputStream();
            // The writer blocks on the shared queue and executes each command against this
            // helper's stdin until the finally block in helperLoop interrupts it.
            Thread writer = DaemonThreads.create("media commands", () -> {
                try {
                    for (;;) {
                        execute(queue.take(), stdin, runner);
                    }
                }
                catch (InterruptedException stop) {
                    // stop() or the run's end
                }
            });
            writer.start();
            return writer;
        }

        private void execute(MediaProvider.Command c, OutputStream stdin,
                MediaProvider.Runner runner) {
            try {
                if (c.stdin != null) {
                    // Stdin commands need a helper; in the poll loop there is none, so they are
                    // dropped.
                    if (stdin == null) {
                        return;
                    }
                    // Each command is one newline-terminated UTF-8 line, flushed at once so the
                    // helper sees it without waiting for more input.
                    stdin.write((c.stdin + "\n").getBytes(StandardCharsets.UTF_8));
                    stdin.flush();
                }
                else if (c.argv != null) {
                    runner.run(c.argv);
                }
            }
            catch (IOException | RuntimeException failed) {
                // transport failure is a dropped press, not an error state
            }
        }
    }
}
