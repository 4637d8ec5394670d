// Stand-in for the game: a chat message signature.
package net.minecraft;

public class class_7469 {
}
