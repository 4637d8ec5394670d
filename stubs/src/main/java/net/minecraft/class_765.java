// Stand-in for the game: the lightmap, only a mixin target.
package net.minecraft;

public class class_765 {
}
