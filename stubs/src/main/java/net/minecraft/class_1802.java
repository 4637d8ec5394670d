// Stand-in for the game: the items the code names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8288 = new class_1792(), field_8463 = new class_1792(), field_8367 = new class_1792();
    public static final class_1792 field_8634 = new class_1792(), field_8107 = new class_1792(), field_8236 = new class_1792();
    public static final class_1792 field_8087 = new class_1792(), field_17534 = new class_1792(), field_8511 = new class_1792();
    public static final class_1792 field_8680 = new class_1792(), field_8635 = new class_1792(), field_8726 = new class_1792();
    public static final class_1792 field_8323 = new class_1792(), field_8766 = new class_1792();

    private class_1802() {}
}
