package com.allavel.client.core.media;

import java.io.IOException;

/** The only port the hub needs. */
public interface MediaProvider {
    enum Style { LONG_LIVED, POLL }

    /** A runner: one argv in, captured stdout out. */
    interface Runner {
        String run(String[] argv) throws IOException;
    }

    /** Exactly one of {stdin, argv} is non-null. */
    final class Command {
        public final String stdin;
        public final String[] argv;

        private Command(String stdin, String[] argv) {
            this.stdin = stdin;
            this.argv = argv;
        }

        public static Command stdin(String line) {
            return new Command(line, null);
        }

        public static Command argv(String... argv) {
            return new Command(null, argv);
        }
    }

    String id();

    Style style();

    /** Short note for the settings popover; empty when nothing applies. */
    String capabilityNote();

    /** Non-null when the hub cannot drive this host at all. */
    String unavailableReason();

    /** One-time capability negotiation; may run probe processes. */
    default void prepare(Runner runner) {}

    /** LONG_LIVED only; null means there is no helper to run. */
    default String[] helperArgv() {
        return null;
    }

    default MediaReading parseLine(String line, long nowMs) {
        return MediaReading.error("not a helper provider");
    }

    default MediaReading poll(Runner runner, long nowMs) {
        return MediaReading.error("not a polling provider");
    }

    /** Desired transport, or null when impossible now. */
    Command command(MediaCommand c);
}
