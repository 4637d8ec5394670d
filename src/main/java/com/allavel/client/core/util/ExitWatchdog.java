/*
 * Starts a daemon timer over the thread that does the shutdown work. After the deadline, check
 * looks at that thread's state and at the set of live threads, and reports through the warn
 * consumer. Nothing is stopped or interrupted; it only reports.
 */
package com.allavel.client.core.util;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Reports a shutdown that hangs: if the thread running the client's stop steps is still alive
 * after {@link #DEADLINE_MS}, it warns where that thread is stuck and names every other
 * non-daemon thread still running, since those keep the game from exiting.
 */
public final class ExitWatchdog {
    private static final long DEADLINE_MS = 10_000L;

    private final Thread stopping;
    private final Consumer<String> warn;

    private ExitWatchdog(Thread stopping, Consumer<String> warn) {
        this.stopping = stopping;
        this.warn = warn;
    }

    /** A watchdog over {@code stoppingThread}, warning through {@code warn}. */
    public static ExitWatchdog threads(Thread stoppingThread, Consumer<String> warn) {
        return new ExitWatchdog(stoppingThread, warn);
    }

    /** Starts the watch in the background and returns at once; it never keeps the JVM alive. */
    public static void start(ExitWatchdog watchdog) {
        DaemonThreads.create("exit watchdog", () -> {
            try {
                Thread.sleep(DEADLINE_MS);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends the watch without any check.
                return;
            }
            watchdog.check();
        }).start();
    }

    void check() {
        if (!stopping.isAlive()) return;
        // The first eight frames, innermost first, are joined by " < " so that each frame reads as
        // called from the next.
        warn.accept("Shutdown still running after " + DEADLINE_MS / 1000 + " s; " + stopping.getName()
                + " is at " + Arrays.stream(stopping.getStackTrace()).limit(8).map(String::valueOf)
                .collect(Collectors.joining(" < ")));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The watchdog's own thread and the stopping thread are skipped, and so are daemon
            // threads, since they cannot hold the JVM open.
            if (t != stopping && t != Thread.currentThread() && t.isAlive() && !t.isDaemon()) {
                warn.accept("Thread still running at shutdown: " + t.getName());
            }
        }
    }
}
