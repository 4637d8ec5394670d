// Stand-in for the game: the music the code names.
package net.minecraft;

public final class class_1143 {
    public static class_5195 field_5586 = new class_5195(new class_6880<>(null, new class_3414(new class_2960("minecraft", "music.menu"))), 0, 0);

    private class_1143() {}
}
