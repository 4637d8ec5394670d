// Stand-in for the game: reading stacks from an NBT item list.
package net.minecraft;

import java.util.List;

public final class class_1262 {
    private class_1262() {}

    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks) {
        if (!(nbt.values.get("Items") instanceof List<?> items)) return;
        for (Object o : items) {
            if (!(o instanceof class_2487 entry) || !(entry.values.get("Slot") instanceof Number slot)) continue;
            if (slot.intValue() < 0 || slot.intValue() >= stacks.size()) continue;
            class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829(String.valueOf(entry.values.get("id")))));
            // A missing Count leaves the count at 1 here, where the game reads it as 0.
            if (entry.values.get("Count") instanceof Number count) stack.count = count.intValue();
            if (entry.values.get("tag") instanceof class_2487 tag) stack.nbt = tag;
            stacks.set(slot.intValue(), stack);
        }
    }
}
