// Stand-in for the game: one light layer, by position.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3562 {
    public final Map<class_2338, Integer> levels = new HashMap<>();

    public int method_15543(class_2338 pos) { return levels.getOrDefault(pos, 0); }
}
