// Stand-in for the game: the shulker box block.
package net.minecraft;

public class class_2480 extends class_2248 {
}
