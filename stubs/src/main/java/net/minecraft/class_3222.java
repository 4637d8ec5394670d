// Stand-in for the game: a player on the integrated server.
package net.minecraft;

public class class_3222 extends class_1657 {
}
