// Stand-in for the game: the world renderer, only a mixin target.
package net.minecraft;

public class class_761 {
}
