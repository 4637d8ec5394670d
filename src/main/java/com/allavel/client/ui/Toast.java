package com.allavel.client.ui;

/** Short messages on screen; may be raised from any thread. */
public final class Toast {

    private Toast() {}

    public static void show(String text) {
        // SCAFFOLD
    }

    public static void show(String text, long millis) {
        // SCAFFOLD
    }
}
