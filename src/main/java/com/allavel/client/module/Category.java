/*
 * Names the three module groups the menu shows as chips, in declaration order, each with a
 * translated label.
 */
package com.allavel.client.module;

import com.allavel.client.AllavelClient;
import com.allavel.client.ui.T;

import java.util.Locale;

/** The menu's module groups, in chip order. */
public enum Category {
    GAMEPLAY, VISUAL, HUD;

    /** The translated chip label. */
    public String label() {
        // The translation key is the mod id, then "category", then the lower-cased name, e.g.
        // ".category.visual" after the mod id.
        return T.tr(AllavelClient.MOD_ID + ".category." + name().toLowerCase(Locale.ROOT));
    }
}
