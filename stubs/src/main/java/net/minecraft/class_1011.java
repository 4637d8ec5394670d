// Stand-in for the game: an image in memory.
package net.minecraft;

public class class_1011 {
    public final int width, height;
    public final int[] pixels;

    public class_1011(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    /**
     * There is no bounds check, so an x past the width writes into the next row, where the game's
     * image throws.
     */
    public void method_4305(int x, int y, int abgr) { pixels[y * width + x] = abgr; }
}
