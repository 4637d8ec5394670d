// Stand-in for the game: a scoreboard.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    public final Map<class_266, List<class_267>> scores = new HashMap<>();
    public final Map<String, class_268> teams = new HashMap<>();

    public Collection<class_267> method_1184(class_266 objective) {
        List<class_267> out = new ArrayList<>(scores.getOrDefault(objective, List.of()));
        // Ties keep insertion order; the game breaks them by name.
        out.sort(Comparator.comparingInt(class_267::method_1126));
        return out;
    }

    public class_268 method_1164(String name) { return teams.get(name); }
}
