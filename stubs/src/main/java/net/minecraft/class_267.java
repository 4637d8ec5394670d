// Stand-in for the game: one score (holder, value).
package net.minecraft;

public record class_267(String method_1129, int method_1126) {
}
