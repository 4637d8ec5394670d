// Stand-in for the game: an entity type, opaque.
package net.minecraft;

public class class_1299<T> {
}
