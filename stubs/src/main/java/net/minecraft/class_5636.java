// Stand-in for the game: the fluid the camera is in (lava, water).
package net.minecraft;

public enum class_5636 {
    field_27885, field_27886
}
