// Stand-in for the game: the in-game HUD.
package net.minecraft;

public class class_329 {
    public class_338 chat = new class_338();

    public class_338 method_1743() { return chat; }
}
