// Stand-in for the game: the draw context; it records what it is asked to draw, drawing nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public record Text(String text, int x, int y, int color, boolean shadow) {}

    public final int width, height;
    public final List<Text> texts = new ArrayList<>();
    // Fills as {x1, y1, x2, y2, argb}; gradients as {x1, y1, x2, y2, top, bottom}.
    public final List<int[]> fills = new ArrayList<>();
    // Textures (ids), sprites and item stacks, in drawing order.
    public final List<Object> images = new ArrayList<>();
    public final class_4587 matrices = new class_4587();
    public int scissors;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() { return width; }
    public int method_51443() { return height; }
    public void method_25294(int x1, int y1, int x2, int y2, int argb) { fills.add(new int[] {x1, y1, x2, y2, argb}); }
    public void method_51741(Runnable draw) { draw.run(); }
    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) { fills.add(new int[] {x1, y1, x2, y2, top, bottom}); }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color, shadow));
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public void method_25293(class_2960 id, int x, int y, int w, int h, float u, float v, int rw, int rh, int tw, int th) { images.add(id); }
    public void method_51427(class_1799 stack, int x, int y) { images.add(stack); }
    /**
     * Draws nothing and records nothing, while the game's draws the stack count and durability bar
     * over the item.
     */
    public void method_51431(class_327 font, class_1799 stack, int x, int y) {}
    public void method_25298(int x, int y, int z, int w, int h, class_1058 sprite) { images.add(sprite); }
    public class_4587 method_51448() { return matrices; }
    /**
     * Only counts nesting; the game's clips later drawing to the rectangle until the matching pop.
     */
    public void method_44379(int x1, int y1, int x2, int y2) { scissors++; }
    public void method_44380() { scissors--; }
    public void method_51452() {}
}
