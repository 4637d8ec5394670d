/*
 * A String setting with no rule of its own: accept is inherited, so any non-null text is taken.
 */
package com.allavel.client.core.config;

/** Free text; the settings page leaves it out. */
public final class StringSetting extends Setting<String> {
    public StringSetting(String key, String def) {
        super(key, def);
    }
}
