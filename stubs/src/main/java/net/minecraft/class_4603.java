// Stand-in for the game: the overlay renderer, only a mixin target.
package net.minecraft;

public class class_4603 {
}
