// Stand-in for the game: food values (hunger, saturation modifier, always edible).
package net.minecraft;

public record class_4174(int method_19230, float method_19231, boolean method_19233) {
}
