/*
 * Static helpers that read item stacks: the stack's tag as a string, a comparison of two stacks
 * through class_1799.method_31577, and copying a shulker box's stored items into a list supplied
 * by the caller.
 */
package com.allavel.client.platform;

import net.minecraft.class_1262;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2487;

/**
 * Item stack data helpers: the tag as text, item-and-tag comparison and
 * shulker box contents.
 */
final class ItemData {

    private ItemData() {}

    static String data(class_1799 s) {
        // A stack with no tag gives "" rather than null.
        return s.method_7969() == null ? "" : s.method_7969().toString();
    }

    static boolean same(class_1799 a, class_1799 b) {
        return class_1799.method_31577(a, b);
    }

    static boolean shulkerItems(class_1799 s, class_2371<class_1799> out) {
        // Returns false unless the stack's item maps to a class_2480 block.
        if (!(class_2248.method_9503(s.method_7909()) instanceof class_2480)) return false;
        class_2487 tag = class_1747.method_38072(s);
        // If the tag is missing or lacks the "Items" entry, the method returns false and out is
        // left unchanged.
        if (tag == null || !tag.method_10573("Items", 9)) return false;
        class_1262.method_5429(tag, out);
        return true;
    }
}
