// Stand-in for the game: the bundle item.
package net.minecraft;

public class class_5537 extends class_1792 {
}
