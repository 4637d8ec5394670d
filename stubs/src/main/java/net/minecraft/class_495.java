// Stand-in for the game: the shulker box screen.
package net.minecraft;

public class class_495 extends class_465<class_1703> {
    public class_495(class_1703 menu, class_2561 title) { super(menu, title); }
}
