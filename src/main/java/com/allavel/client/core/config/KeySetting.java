/*
 * A string setting for key binds: isValid checks the shape of the tag with a regex, and accept
 * allows valid tags plus the unbound tag, so any other value leaves the previous bind in place.
 */
package com.allavel.client.core.config;

/**
 * A key bind, stored as the key's tag such as {@code key.keyboard.b} or {@code key.mouse.4};
 * {@code key.keyboard.unknown} is unbound.
 */
public final class KeySetting extends Setting<String> {
    public static final String UNBOUND = "key.keyboard.unknown";

    public KeySetting(String key, String defaultKeyName) {
        super(key, defaultKeyName);
    }

    /** The raw key tag. */
    public String name() {
        return get();
    }

    public boolean isBound() {
        return !UNBOUND.equals(get());
    }

    /** Whether a key tag may become a bind: a keyboard or mouse tag other than the unbound one. */
    public static boolean isValid(String keyName) {
        return keyName != null && !UNBOUND.equals(keyName)
                && keyName.matches("key\\.(keyboard|mouse)\\.[a-z0-9_.]+");
    }

    @Override
    protected String accept(String value) {
        // The unbound tag can be set even though isValid rejects it.
        return isValid(value) || UNBOUND.equals(value) ? value : null;
    }
}
