/*
 * Holds only the Status enum; the private constructor stops instances.
 */
package com.allavel.client.core.music;

/** The music session: what the chosen music source is doing. */
public final class MusicSession {
    public enum Status { IDLE, PLAYING, PAUSED }

    private MusicSession() {}
}
