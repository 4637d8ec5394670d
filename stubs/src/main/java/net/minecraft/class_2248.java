// Stand-in for the game: a block.
package net.minecraft;

public class class_2248 {
    /**
     * Gives null where the game gives air.
     */
    public static class_2248 method_9503(class_1792 item) { return item instanceof class_1747 b ? b.block : null; }
}
