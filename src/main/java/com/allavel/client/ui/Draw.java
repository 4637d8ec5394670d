package com.allavel.client.ui;

import com.allavel.client.platform.Canvas;

/** Shapes and text helpers of the menu's look; rectangles are given by their corners. */
public final class Draw {

    private Draw() {}

    public static void roundBox(Canvas c, int x1, int y1, int x2, int y2, int radius, int fillArgb, int borderArgb) {
        // SCAFFOLD
    }

    public static void roundRect(Canvas c, int x1, int y1, int x2, int y2, int radius, int argb) {
        // SCAFFOLD
    }

    /** A 1 px frame. */
    public static void outline(Canvas c, int x1, int y1, int x2, int y2, int argb) {
        // SCAFFOLD
    }

    public static void circle(Canvas c, int cx, int cy, int r, int argb) {
        // SCAFFOLD
    }

    public static void centeredText(Canvas c, String text, int centerX, int y, int argb, boolean shadow) {
        // SCAFFOLD
    }

    /** The text shortened to fit the width. */
    public static String ellipsize(String text, int maxWidth) {
        // SCAFFOLD
        return text;
    }

    public static int textWidth(String text) {
        // SCAFFOLD
        return 0;
    }

    /** A faded text colour the font still draws faded. */
    public static int textAlpha(int argb) {
        // SCAFFOLD
        return argb;
    }
}
