/*
 * A string setting limited to a list of ids: accept refuses anything else, so setting an unknown
 * id keeps the previous choice.
 */
package com.allavel.client.core.config;

import java.util.List;

/** One of a fixed list of option ids; any other value is refused. */
public final class ChoiceSetting extends Setting<String> {
    private final List<String> options;

    public ChoiceSetting(String key, String def, String... options) {
        super(key, def);
        // List.of copies the ids into an unmodifiable list and throws if any id is null.
        this.options = List.of(options);
    }

    /** The option ids in order. */
    public List<String> options() {
        return options;
    }

    public boolean is(String option) {
        // Uses equals, so the match is case-sensitive.
        return get().equals(option);
    }

    @Override
    protected String accept(String value) {
        return options.contains(value) ? value : null;
    }
}
