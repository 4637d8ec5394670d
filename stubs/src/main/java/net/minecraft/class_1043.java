// Stand-in for the game: a texture backed by an image in memory; uploads are counted.
package net.minecraft;

public class class_1043 extends class_1044 {
    public class_1011 image;
    public int uploads;

    /**
     * The mipmap flag is ignored, and an upload only counts where the game sends the image to the
     * GPU.
     */
    public class_1043(int width, int height, boolean mipmap) { image = new class_1011(width, height); }
    public class_1011 method_4525() { return image; }
    public void method_4524() { uploads++; }
}
