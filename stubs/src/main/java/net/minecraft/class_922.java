// Stand-in for the game: the living entity renderer, only a mixin target.
package net.minecraft;

public class class_922 {
}
