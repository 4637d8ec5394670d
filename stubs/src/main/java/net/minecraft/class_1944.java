// Stand-in for the game: a light type (sky, block).
package net.minecraft;

public enum class_1944 {
    field_9284, field_9282
}
