// Stand-in for the game: the game renderer.
package net.minecraft;

public class class_757 {
    public class_4608 overlay = new class_4608();
    public class_4184 camera = new class_4184();

    public class_4608 method_22975() { return overlay; }
    public class_4184 method_19418() { return camera; }
}
