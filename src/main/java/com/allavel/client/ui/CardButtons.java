package com.allavel.client.ui;

import com.allavel.client.platform.Canvas;

/** Text buttons on cards drawn over game screens, forgotten at each {@link #begin()}. */
public final class CardButtons {

    public void begin() {
        // SCAFFOLD
    }

    /** Draws a button 14 px high and returns its right edge. */
    public int button(Canvas c, int x, int y, String label, int mouseX, int mouseY, Runnable action) {
        // SCAFFOLD
        return x;
    }

    /** Runs the button under the point; true when one was hit. */
    public boolean click(double mouseX, double mouseY) {
        // SCAFFOLD
        return false;
    }

    public static int width(String label) {
        // SCAFFOLD
        return 0;
    }
}
