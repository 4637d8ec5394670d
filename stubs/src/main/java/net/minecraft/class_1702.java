// Stand-in for the game: the hunger state.
package net.minecraft;

public class class_1702 {
    public int food;
    public float saturation, exhaustion;

    public int method_7586() { return food; }
    public float method_7589() { return saturation; }
    public float method_35219() { return exhaustion; }
}
