// Stand-in for the game: a slot action (pickup, quick move).
package net.minecraft;

public enum class_1713 {
    field_7790, field_7794
}
