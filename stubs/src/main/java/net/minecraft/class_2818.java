// Stand-in for the game: a chunk: surface heights and block states by position.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2818 {
    public boolean empty;
    public final int[] heights = new int[256];
    public final Map<class_2338, class_2680> states = new HashMap<>();

    public boolean method_12223() { return empty; }
    public int method_12005(class_2902.class_2903 type, int x, int z) { return heights[(z & 15) * 16 + (x & 15)]; }
    public class_2680 method_8320(class_2338 pos) { return states.getOrDefault(pos, class_2680.AIR); }
}
