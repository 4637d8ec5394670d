// Stand-in for the game: a widget.
package net.minecraft;

public class class_339 {
    public boolean field_22764 = true;
    public int x, y, width, height;

    public class_339(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
}
