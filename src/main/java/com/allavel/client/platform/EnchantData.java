/*
 * Builds one EnchantLine per enchantment entry on a stack, pairing the key's method_8179 result
 * for that level with its method_8183 result.
 */
package com.allavel.client.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;

/** Builds the item view's enchant list. */
final class EnchantData {

    private EnchantData() {}

    static List<ModernPlatform.EnchantLine> lines(class_1799 s) {
        List<ModernPlatform.EnchantLine> out = new ArrayList<>();
        // The output follows the map's iteration order; a stack with no entries yields an empty
        // list.
        for (Map.Entry<class_1887, Integer> e : class_1890.method_8222(s).entrySet()) {
            out.add(new ModernPlatform.EnchantLine(
                    e.getKey().method_8179(e.getValue()), e.getKey().method_8183()));
        }
        return out;
    }
}
