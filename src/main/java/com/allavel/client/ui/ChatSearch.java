package com.allavel.client.ui;

import com.allavel.client.platform.Canvas;

/** The search and click-to-copy overlay of the chat screen. */
public final class ChatSearch {

    private ChatSearch() {}

    /** On every init of a chat screen. */
    public static void opened() {
        // SCAFFOLD
    }

    public static void render(Canvas c, int mouseX, int mouseY) {
        // SCAFFOLD
    }

    /** True when the click is consumed. */
    public static boolean click(double x, double y, int button) {
        // SCAFFOLD
        return false;
    }

    /** True when the key is consumed. */
    public static boolean key(String keyName, boolean control) {
        // SCAFFOLD
        return false;
    }
}
