// Stand-in for the game: one sound file.
package net.minecraft;

public record class_1111(class_2960 method_4767) implements class_1148<class_1111> {
    public class_2960 method_4766() { return new class_2960(method_4767.namespace(), "sounds/" + method_4767.path() + ".ogg"); }
    @Override public class_1111 method_4893(class_5819 random) { return this; }
}
