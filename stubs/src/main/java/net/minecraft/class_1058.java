// Stand-in for the game: a sprite, opaque.
package net.minecraft;

public class class_1058 {
}
