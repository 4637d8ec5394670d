// Stand-in for the game: the status effects the code names.
package net.minecraft;

public final class class_1294 {
    public static final class_1291 field_5919 = new class_1291(), field_38092 = new class_1291();

    private class_1294() {}
}
