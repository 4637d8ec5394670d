// Stand-in for the game: a tag key.
package net.minecraft;

public record class_6862(class_2960 id) {
}
