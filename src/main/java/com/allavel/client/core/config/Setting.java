/*
 * Holds a key, a default and a current value. Every change goes through set, which hands non-null
 * values to accept, so each subclass decides what to keep or refuse. reset writes the default back
 * directly, without accept.
 */
package com.allavel.client.core.config;

/**
 * A typed, keyed value of a module with a default. The key is the saved id and, through
 * {@code T.setting(key)}, the label, so keys are unique across modules.
 */
public abstract class Setting<T> {
    private final String key;
    private final T def;
    private T value;

    protected Setting(String key, T def) {
        this.key = key;
        this.def = def;
        this.value = def;
    }

    public String key() {
        return key;
    }

    public T get() {
        return value;
    }

    /** Sets the value; a null or a value {@link #accept} refuses leaves the setting as it is. */
    public void set(T value) {
        // Null never reaches accept, and a null result from accept leaves the old value in place.
        T accepted = value == null ? null : accept(value);
        if (accepted != null) this.value = accepted;
    }

    /** The value to store for a requested one, or null to refuse it. */
    protected T accept(T value) {
        return value;
    }

    public void reset() {
        // Bypasses accept and restores the constructor's default.
        value = def;
    }

    /** Hidden settings never show in the menu; none is hidden by default. */
    public boolean hidden() {
        return false;
    }
}
