// Stand-in for the game: the texture manager.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    public final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }
    public void method_4615(class_2960 id) { textures.remove(id); }
}
