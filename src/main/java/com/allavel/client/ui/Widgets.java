package com.allavel.client.ui;

import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;

/** The menu's controls, drawn through a {@link Ui} and registering their hits there. */
public final class Widgets {

    private Widgets() {}

    public static void iconButton(Ui ui, String id, int x, int y, int size, String icon, Runnable action) {
        // SCAFFOLD
    }

    /** {@code icon} may be null and {@code label} empty. */
    public static void button(Ui ui, String id, int x, int y, int w, int h, String label, String icon,
                              boolean enabled, Runnable action) {
        // SCAFFOLD
    }

    public static void toggle(Ui ui, String id, int x, int y, boolean on, Runnable action) {
        // SCAFFOLD
    }

    public static void slider(Ui ui, String id, int x, int y, int w, NumberSetting s, Runnable changed) {
        // SCAFFOLD
    }

    public static void choice(Ui ui, String id, int x, int y, int w, ChoiceSetting s, Runnable changed) {
        // SCAFFOLD
    }

    public static void keybind(Ui ui, String id, int x, int y, int w, KeySetting k, boolean listening, Runnable click) {
        // SCAFFOLD
    }

    public static void swatch(Ui ui, String id, int x, int y, ColorSetting s, Runnable click) {
        // SCAFFOLD
    }

    /** Drawn at the pointer. */
    public static void tooltip(Ui ui, String text) {
        // SCAFFOLD
    }
}
