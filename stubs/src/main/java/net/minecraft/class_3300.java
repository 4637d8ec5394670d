// Stand-in for the game: the resource manager.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_3300 {
    public final Map<class_2960, class_3298> resources = new HashMap<>();

    public Optional<class_3298> method_14486(class_2960 id) { return Optional.ofNullable(resources.get(id)); }
}
