// Stand-in for the game: an enchantment.
package net.minecraft;

public class class_1887 {
    public final String key;
    public final int maxLevel;

    public class_1887(String key, int maxLevel) {
        this.key = key;
        this.maxLevel = maxLevel;
    }

    public class_2561 method_8179(int level) {
        class_5250 name = class_2561.method_43471(key);
        // Adds no red or gray color, unlike the game.
        if (level != 1 || maxLevel != 1) name.method_10852(class_2561.method_43470(" ")).method_10852(class_2561.method_43471("enchantment.level." + level));
        return name;
    }

    public int method_8183() { return maxLevel; }
}
