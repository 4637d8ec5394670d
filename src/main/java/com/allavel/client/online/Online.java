package com.allavel.client.online;

import com.allavel.client.platform.Game;

/** The bridge to the launcher, when the client was started by it. */
public final class Online {

    private Online() {}

    public static void init() {
        // SCAFFOLD
    }

    /** What arrived from the launcher, handled on the client thread. */
    public static void tick(Game game) {
        // SCAFFOLD
    }

    /** Must not throw or block. */
    public static void stop() {
        // SCAFFOLD
    }

    public static boolean hasBridge() {
        // SCAFFOLD
        return false;
    }

    /** The launcher's streamer mode. */
    public static boolean launcherStreamer() {
        // SCAFFOLD
        return false;
    }
}
