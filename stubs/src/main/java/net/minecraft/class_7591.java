// Stand-in for the game: a chat message's trust indicator.
package net.minecraft;

public class class_7591 {
}
