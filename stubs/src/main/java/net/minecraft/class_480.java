// Stand-in for the game: the dispenser screen.
package net.minecraft;

public class class_480 extends class_465<class_1703> {
    public class_480(class_1703 menu, class_2561 title) { super(menu, title); }
}
