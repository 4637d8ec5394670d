// Stand-in for the game: the window.
package net.minecraft;

public class class_1041 {
    public long handle;
    public double scale;
    public int width, height;

    public long method_4490() { return handle; }
    public double method_4495() { return scale; }
    public int method_4489() { return width; }
    public int method_4506() { return height; }
}
