// Stand-in for the game: a map color (clear, water).
package net.minecraft;

public class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0), field_16019 = new class_3620(0x4040FF);
    public final int field_16011;

    public class_3620(int color) { field_16011 = color; }
}
