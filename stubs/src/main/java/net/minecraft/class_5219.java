// Stand-in for the game: the save properties.
package net.minecraft;

public class class_5219 {
    public String name = "";

    public String method_150() { return name; }
}
