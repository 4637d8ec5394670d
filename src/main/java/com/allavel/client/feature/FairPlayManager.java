package com.allavel.client.feature;

import com.allavel.client.core.fairplay.FairPlay;
import com.allavel.client.platform.Game;

/** The server's fair-play policy: which client features it allows, from its payloads and chat markers. */
public final class FairPlayManager {

    private FairPlayManager() {}

    public static void tick(Game game) {
        // SCAFFOLD
    }

    /** A raw chat line, formatting codes included. */
    public static void onChat(String raw) {
        // SCAFFOLD
    }

    /** A payload on one of {@link FairPlay#CHANNELS}, on the client thread. */
    public static void onPayload(String channel, byte[] data) {
        // SCAFFOLD
    }

    /** Never null. */
    public static FairPlay.Policy policy() {
        // SCAFFOLD
        return FairPlay.ALL_ALLOWED;
    }
}
