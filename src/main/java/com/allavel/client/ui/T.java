/*
 * Looks up display text through the platform's translate. setting and option build their keys
 * under the mod id, as PREFIX + "setting." + key and PREFIX + "option." + id.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.platform.Platform;

/** Translations through the game's language files; a missing key comes back as the key. */
public final class T {

    private static final String PREFIX = AllavelClient.MOD_ID + ".";

    private T() {}

    public static String tr(String key, Object... args) {
        Platform p = AllavelClient.platform();
        // Before a platform exists, the raw key comes back and args are ignored.
        return p == null ? key : p.translate(key, args);
    }

    /** The label of a setting key. */
    public static String setting(String key) {
        return tr(PREFIX + "setting." + key);
    }

    /** The label of a choice value. */
    public static String option(String id) {
        return tr(PREFIX + "option." + id);
    }
}
