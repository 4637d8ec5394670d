// Stand-in for the game: an active status effect (duration -1 is infinite).
package net.minecraft;

public record class_1293(class_1291 method_5579, String method_5586, int method_5578, int method_5584) {
    public boolean method_48559() { return method_5584 == -1; }
}
