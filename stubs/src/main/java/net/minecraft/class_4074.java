// Stand-in for the game: the status effect sprites.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_4074 {
    public final Map<class_1291, class_1058> sprites = new HashMap<>();

    public class_1058 method_18663(class_1291 effect) { return sprites.get(effect); }
}
