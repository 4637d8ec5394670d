// Stand-in for the game: the play connection, holding the player list.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    public final Map<UUID, class_640> players = new LinkedHashMap<>();
    public Object features, registries;

    public Collection<class_640> method_45732() { return players.values(); }
    public class_640 method_2871(UUID id) { return players.get(id); }
    public Object method_45735() { return features; }
    public Object method_29091() { return registries; }
}
