// Stand-in for the game: an NBT compound over plain Java values.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class class_2487 {
    public final Map<String, Object> values = new TreeMap<>();

    // Type ids of the NBT format: 8 string, 9 list, 10 compound, others numbers.
    public boolean method_10573(String key, int type) {
        Object v = values.get(key);
        // Any number meets any other id; the game needs the exact type, or 99.
        return type == 9 ? v instanceof List : type == 10 ? v instanceof class_2487 : type == 8 ? v instanceof String : v instanceof Number;
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
