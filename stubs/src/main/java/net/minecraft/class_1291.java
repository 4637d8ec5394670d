// Stand-in for the game: a status effect, opaque.
package net.minecraft;

public class class_1291 {
}
