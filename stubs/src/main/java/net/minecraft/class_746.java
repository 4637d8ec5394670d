// Stand-in for the game: the local player.
package net.minecraft;

public class class_746 extends class_1657 {
}
