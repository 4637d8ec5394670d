// Stand-in for the game: a server world.
package net.minecraft;

public class class_3218 {
    public boolean field_13957;
}
