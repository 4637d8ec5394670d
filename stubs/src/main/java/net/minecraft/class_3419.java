// Stand-in for the game: a sound category; name() gives the constant's name.
package net.minecraft;

public final class class_3419 {
    public static final class_3419 field_15250 = new class_3419("MASTER"), field_15253 = new class_3419("MUSIC");
    private final String name;

    public class_3419(String name) { this.name = name; }
    public String name() { return name; }
}
