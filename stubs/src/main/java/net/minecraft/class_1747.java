// Stand-in for the game: an item that places a block.
package net.minecraft;

public class class_1747 extends class_1792 {
    public class_2248 block;

    public static class_2487 method_38072(class_1799 stack) {
        return stack.nbt != null && stack.nbt.values.get("BlockEntityTag") instanceof class_2487 tag ? tag : null;
    }
}
