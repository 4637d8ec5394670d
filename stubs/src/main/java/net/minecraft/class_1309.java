// Stand-in for the game: a living entity; it sees another when the world's ray from eye to eye misses.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    public float health = 20;
    public class_1799 mainHand = class_1799.field_8037, offHand = class_1799.field_8037;
    public final Map<class_1304, class_1799> armor = new EnumMap<>(class_1304.class);
    public final Map<class_1291, class_1293> effects = new LinkedHashMap<>();

    public boolean method_6059(class_1291 effect) { return effects.containsKey(effect); }
    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public class_1799 method_6118(class_1304 slot) { return armor.getOrDefault(slot, class_1799.field_8037); }
    public Collection<class_1293> method_6026() { return effects.values(); }
    public float method_6032() { return health; }
    public boolean method_29504() { return health <= 0; }

    public boolean method_6057(class_1297 other) {
        // Checks no distance or world; the game fails beyond 128 blocks or across worlds.
        class_1937 world = class_310.method_1551().field_1687;
        return world == null || world.method_17742(new class_3959(method_33571(), other.method_33571(),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333;
    }
}
