// Stand-in for the game: an item stack.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);
    public final class_1792 item;
    public int count, damage;
    public class_2561 name;
    public class_2487 nbt;
    public final Map<class_1887, Integer> enchantments = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this.item = item;
        count = item == null ? 0 : 1;
    }

    public boolean method_7960() { return item == null || count <= 0; }
    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }
    public boolean method_7963() { return item != null && item.maxDamage > 0; }
    public int method_7936() { return item == null ? 0 : item.maxDamage; }
    public int method_7919() { return damage; }
    public class_2561 method_7964() { return name != null ? name : item == null ? class_2561.method_43473() : item.name; }
    public int method_7914() { return item == null ? 0 : item.maxCount; }
    public class_2487 method_7969() { return nbt; }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        // Enchantments are kept in their own map here rather than in the NBT, so both are
        // compared.
        return a.item == b.item && Objects.equals(a.nbt, b.nbt) && a.enchantments.equals(b.enchantments);
    }
}
