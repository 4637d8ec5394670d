// Stand-in for the game: the registries the code names.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(new class_2960("minecraft", "air"));

    private class_7923() {}
}
