// Stand-in for the game: an item.
package net.minecraft;

public class class_1792 {
    public class_2561 name = class_2561.method_43473();
    public int maxCount = 64, maxDamage;
    public class_4174 food;

    public boolean method_19263() { return food != null; }
    public class_4174 method_19264() { return food; }
}
