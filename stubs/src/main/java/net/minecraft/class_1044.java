// Stand-in for the game: a texture.
package net.minecraft;

public abstract class class_1044 {
}
