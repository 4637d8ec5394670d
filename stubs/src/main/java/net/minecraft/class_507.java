// Stand-in for the game: the recipe book widget.
package net.minecraft;

public class class_507 {
    public boolean open;

    public boolean method_2605() { return open; }
}
