// Stand-in for the game: the mouse handler, only a mixin target.
package net.minecraft;

public class class_312 {
}
