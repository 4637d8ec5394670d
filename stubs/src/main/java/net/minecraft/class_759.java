// Stand-in for the game: the held item renderer, only a mixin target.
package net.minecraft;

public class class_759 {
}
