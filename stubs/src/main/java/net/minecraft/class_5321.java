// Stand-in for the game: a registry key.
package net.minecraft;

public record class_5321<T>(class_2960 method_29177) {
}
