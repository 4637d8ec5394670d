/*
 * Immutable record of one status effect, set once in the constructor; handle stays the game's own
 * object so it can be handed back to calls such as Canvas.effectIcon.
 */
package com.allavel.client.platform;

/** An active status effect: the game's handle, its translated name, level and remaining ticks. */
public final class EffectView {
    public final Object handle;
    public final String name;
    public final int amplifier;
    public final int duration;
    public final boolean infinite;

    public EffectView(Object handle, String name, int amplifier, int duration, boolean infinite) {
        this.handle = handle;
        this.name = name;
        this.amplifier = amplifier;
        this.duration = duration;
        this.infinite = infinite;
    }
}
