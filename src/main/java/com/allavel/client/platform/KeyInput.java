/*
 * Carries a key press on a screen as the key name plus shift and control flags.
 */
package com.allavel.client.platform;

/** A key press on a client screen, by key name. */
public final class KeyInput {
    public final String name;
    public final boolean shift;
    public final boolean control;

    public KeyInput(String name, boolean shift, boolean control) {
        this.name = name;
        this.shift = shift;
        this.control = control;
    }

    public boolean is(String keyName) {
        // An exact, case-sensitive match via equals; a null name throws.
        return name.equals(keyName);
    }
}
