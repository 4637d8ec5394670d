package com.allavel.client.ui;

import com.allavel.client.platform.Canvas;

/** Short messages on screen; may be raised from any thread. */
public final class Toast {

    private Toast() {}

    public static void show(String text) {
        // SCAFFOLD
    }

    public static void show(String text, long millis) {
        // SCAFFOLD
    }

    /** Draws the toasts still showing; called over the HUD and over screens. */
    public static void render(Canvas c) {
        // SCAFFOLD
    }
}
