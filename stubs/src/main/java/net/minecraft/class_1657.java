// Stand-in for the game: a player.
package net.minecraft;

public class class_1657 extends class_1309 {
    public class_1703 field_7512;
    public final class_1661 inventory = new class_1661();
    public final class_1702 hunger = new class_1702();
    public boolean creative;

    public class_1661 method_31548() { return inventory; }
    public class_1702 method_7344() { return hunger; }
    public boolean method_7337() { return creative; }
}
