/*
 * Two stateless decisions: active combines three flags, and name hashes a user id with SHA-256
 * into a short label.
 */
package com.allavel.client.core.bridge;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The decisions of streamer mode: whether hiding applies, and the mask shown for a name. */
public final class StreamerMask {
    private StreamerMask() {}

    /** Hiding applies when enabled and, when it follows the launcher, while the launcher streams. */
    public static boolean active(boolean enabled, boolean followLauncher, boolean launcherStreamer) {
        // For example, enabled and following the launcher while it is not streaming gives false;
        // enabled and not following gives true.
        return enabled && (!followLauncher || launcherStreamer);
    }

    /**
     * A mask built only from the user id: the same id always gives the same mask, and the id
     * cannot be read back from it. Without an id every name is the same three bullets.
     */
    public static String name(String userId) {
        if (userId == null || userId.isEmpty()) return "\u2022\u2022\u2022";
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(userId.getBytes(StandardCharsets.UTF_8));
            // Only the first three hash bytes appear, as six hex digits, so different ids can
            // share a mask; a negative byte prints as its unsigned value, so each byte always
            // gives two digits.
            return String.format("Player-%02X%02X%02X", h[0], h[1], h[2]);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
