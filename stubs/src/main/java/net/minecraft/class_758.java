// Stand-in for the game: the fog renderer, only a mixin target.
package net.minecraft;

public class class_758 {
}
