package com.allavel.client.ui;

import com.allavel.client.platform.Canvas;

/** The client's badge on the title and pause screens, and the module cards over other game screens. */
public final class AllavelBadge {

    private AllavelBadge() {}

    /** Asked once per screen init. */
    public static boolean appliesTo(Object screen) {
        // SCAFFOLD
        return false;
    }

    public static void render(Object screen, Canvas canvas, int mouseX, int mouseY) {
        // SCAFFOLD
    }

    /** True when the click is consumed. */
    public static boolean click(Object screen, double x, double y, int button) {
        // SCAFFOLD
        return false;
    }
}
