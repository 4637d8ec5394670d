// Stand-in for the game: the player inventory (36 slots).
package net.minecraft;

public class class_1661 {
    public final class_2371<class_1799> stacks = class_2371.method_10213(36, class_1799.field_8037);

    /**
     * Main slots only; the game also counts armor and offhand, 41.
     */
    public int method_5439() { return stacks.size(); }
    public class_1799 method_5438(int slot) { return stacks.get(slot); }
}
