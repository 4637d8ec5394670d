/*
 * Holds one process-wide fair-play policy tied to a world key. The chat and payload handlers
 * replace it whenever they yield a policy. tick resets it to all allowed once the player is in a
 * different world from the one it was bound to.
 */
package com.allavel.client.feature;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.fairplay.FairPlay;
import com.allavel.client.platform.Game;

/** The server's fair-play policy: which client features it allows, from its payloads and chat markers. */
public final class FairPlayManager {

    private static FairPlay.Policy policy = FairPlay.ALL_ALLOWED;
    /** The world the policy belongs to; null binds it to the next world entered. */
    private static String worldKey;

    private FairPlayManager() {}

    /** Goes back to all allowed when the world changes. */
    public static void tick(Game game) {
        String key = key(game);
        // Outside a world nothing changes, so leaving a world does not reset the policy; only
        // entering a different world does.
        if (key == null) return;
        // A policy that arrived outside a world has a null key, and here it is bound to the first
        // world entered without being reset.
        if (worldKey == null) {
            worldKey = key;
        } else if (!key.equals(worldKey)) {
            worldKey = key;
            if (policy != FairPlay.ALL_ALLOWED) AllavelClient.LOGGER.info("Fair-play policy reset for a new world");
            policy = FairPlay.ALL_ALLOWED;
        }
    }

    /** A raw chat line, formatting codes included. */
    public static void onChat(String raw) {
        set(FairPlay.fromChat(raw), "chat");
    }

    /** A payload on one of {@link FairPlay#CHANNELS}, on the client thread. */
    public static void onPayload(String channel, byte[] data) {
        FairPlay.Policy p = FairPlay.parse(data);
        if (p == null) AllavelClient.LOGGER.warn("Ignoring a malformed fair-play payload on {}", channel);
        set(p, channel);
    }

    private static void set(FairPlay.Policy p, String source) {
        // Chat lines and payloads that yield no policy leave the current one in place.
        if (p == null) return;
        policy = p;
        worldKey = key(AllavelClient.game());
        AllavelClient.LOGGER.info("Fair-play policy from {}: {}", source, p);
    }

    private static String key(Game game) {
        return game.inWorld() ? game.worldKey() : null;
    }

    /** Never null. */
    public static FairPlay.Policy policy() {
        return policy;
    }
}
