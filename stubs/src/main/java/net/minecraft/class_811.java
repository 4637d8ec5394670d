// Stand-in for the game: how an item is shown.
package net.minecraft;

public enum class_811 {
    FIRST_PERSON, OTHER;

    public boolean method_29998() { return this == FIRST_PERSON; }
}
