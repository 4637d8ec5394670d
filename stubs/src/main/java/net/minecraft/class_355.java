// Stand-in for the game: the player list HUD, a mixin target holding the client it shadows.
package net.minecraft;

public class class_355 {
    private final class_310 field_2155;

    public class_355(class_310 client) { field_2155 = client; }
}
