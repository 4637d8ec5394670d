// Stand-in for the game: the light provider.
package net.minecraft;

public class class_3568 {
    public final class_3562 block = new class_3562(), sky = new class_3562();

    public class_3562 method_15562(class_1944 type) { return type == class_1944.field_9282 ? block : sky; }
}
