// Stand-in for the game: the pause menu.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433() { super(class_2561.method_43473()); }
}
