// Stand-in for the game: a dimension type (min Y, ceiling).
package net.minecraft;

public record class_2874(int comp_651, boolean comp_643) {
}
