// Stand-in for the game: the sound events the code names.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14622 = new class_3414(new class_2960("minecraft", "field_14622"));

    private class_3417() {}
}
