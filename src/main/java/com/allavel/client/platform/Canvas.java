/*
 * Describes the 2D surface that client UI draws on: filled and gradient rectangles, plain and rich
 * text, textures, items and effect icons, a transform stack and clipping. icon is the only method
 * with a body here; it draws a square sprite from a 16-pixel texture, and the platform implements
 * everything else.
 */
package com.allavel.client.platform;

/** A drawing surface in GUI-scaled pixels; rectangles are given by their corners. */
public interface Canvas {
    int width();
    int height();

    void fill(int x1, int y1, int x2, int y2, int argb);
    /** Runs fill-only drawing in one batch. */
    void batch(Runnable fillsOnly);
    /** {@code count} rectangles of five ints each: x1, y1, x2, y2, argb. */
    void fills(int[] rects, int count);
    void gradient(int x1, int y1, int x2, int y2, int top, int bottom);

    void text(String text, int x, int y, int argb, boolean shadow);
    void richText(Object text, int x, int y, int argb, boolean shadow);

    /** A square texture of {@code textureSize}, drawn into w by h and tinted. */
    void sprite(String name, int x, int y, int w, int h, int textureSize, int argb);
    void mapTexture(Object handle, int x1, int y1, int x2, int y2, int size);
    void item(ItemView item, int x, int y);
    void itemOverlay(ItemView item, int x, int y);
    void effectIcon(EffectView effect, int x, int y, int size);

    /** An icon of the client (16x16 texture), drawn as a square. */
    default void icon(String name, int x, int y, int size, int argb) {
        // For example, icon("logo", x, y, 14, c) draws the 16 by 16 texture scaled into a 14 by 14
        // square.
        sprite(name, x, y, size, size, 16, argb);
    }

    void push();
    void pop();
    void translate(float x, float y);
    void scale(float s);
    void raise(float z);
    void rotate(float degrees);

    /**
     * The clip rectangle is given by corners, like fill; endScissor ends it.
     */
    void scissor(int x1, int y1, int x2, int y2);
    void endScissor();
    void nextLayer();
}
