// Stand-in for the game: the hopper screen.
package net.minecraft;

public class class_488 extends class_465<class_1703> {
    public class_488(class_1703 menu, class_2561 title) { super(menu, title); }
}
