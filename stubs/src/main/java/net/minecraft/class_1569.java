// Stand-in for the game: the mark of a hostile mob.
package net.minecraft;

public interface class_1569 {
}
