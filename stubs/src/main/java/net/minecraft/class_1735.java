// Stand-in for the game: a menu slot.
package net.minecraft;

public class class_1735 {
    public final Object field_7871;
    public final int index;
    public int field_7873, field_7872, maxCount = 64;
    public class_1799 stack = class_1799.field_8037;
    public boolean enabled = true, insertable = true, takeable = true;

    public class_1735(Object inventory, int index, int x, int y) {
        field_7871 = inventory;
        this.index = index;
        field_7873 = x;
        field_7872 = y;
    }

    public boolean method_7681() { return !stack.method_7960(); }
    public class_1799 method_7677() { return stack; }
    public boolean method_7682() { return enabled; }
    public int method_34266() { return index; }
    public boolean method_7680(class_1799 s) { return insertable; }
    public boolean method_7674(class_1657 player) { return takeable; }
    public int method_7675() { return maxCount; }
    public int method_7676(class_1799 s) { return Math.min(maxCount, s.method_7914()); }
}
