// Stand-in for the game: a registry of ids; unknown values get the default id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7922<T> {
    public final Map<T, class_2960> ids = new HashMap<>();
    public final class_2960 defaultId;

    public class_7922(class_2960 defaultId) { this.defaultId = defaultId; }
    public class_2960 method_10221(T value) { return ids.getOrDefault(value, defaultId); }

    public T method_10223(class_2960 id) {
        for (Map.Entry<T, class_2960> e : ids.entrySet()) if (e.getValue().equals(id)) return e.getKey();
        return null;
    }
}
