// Stand-in for the game: a block shape.
package net.minecraft;

public record class_265(boolean method_1110) {
}
