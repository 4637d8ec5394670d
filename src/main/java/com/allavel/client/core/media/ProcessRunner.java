/*
 * Starts the command, closes its input, and empties stderr on a daemon thread while the calling
 * thread reads stdout to the end. It then waits for the exit and checks the status. Any way out of
 * `run`, normal or thrown, kills the process if it is still alive.
 */
package com.allavel.client.core.media;

import com.allavel.client.core.util.DaemonThreads;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Runs one short command through a {@link ProcessLauncher} and returns what it printed. */
final class ProcessRunner implements MediaProvider.Runner {
    /** Most output kept from one command. */
    static final int MAX_OUTPUT = 1 << 20;
    /** How long a command may take to exit once its output has ended. */
    static final long EXIT_MS = 5000;

    private final ProcessLauncher launcher;

    ProcessRunner(ProcessLauncher launcher) {
        this.launcher = launcher;
    }

    /** Throws when the program cannot start, does not exit, or exits with a failure status. */
    @Override
    public String run(String[] argv) throws IOException {
        Process p = launcher.start(argv);
        try {
            // Closing stdin at once gives the command end of input instead of leaving it waiting
            // for more.
            p.getOutputStream().close();
            // stderr is read in parallel and thrown away, so a full error pipe cannot stall the
            // command while stdout is being read.
            Thread errors = DaemonThreads.create("media errors", () -> {
                try {
                    LineReader.drain(p.getErrorStream(), 0);
                }
                catch (IOException streamEnded) {
                    // the exit status says whether it failed
                }
            });
            errors.start();
            // Reads stdout to its end on this thread, keeping only the first MAX_OUTPUT bytes.
            String out = LineReader.drain(p.getInputStream(), MAX_OUTPUT);
            if (!p.waitFor(EXIT_MS, TimeUnit.MILLISECONDS)) {
                throw new IOException(argv[0] + " did not exit");
            }
            if (p.exitValue() != 0) {
                throw new IOException(argv[0] + " exited with status " + p.exitValue());
            }
            return out;
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag that the wait cleared, before turning the interruption
            // into an IOException.
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
        finally {
            if (p.isAlive()) {
                p.destroyForcibly();
            }
        }
    }
}
