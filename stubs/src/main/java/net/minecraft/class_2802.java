// Stand-in for the game: the chunk manager; chunks are keyed by key(x, z).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2802 {
    public final Map<Long, class_2818> chunks = new HashMap<>();

    public static long key(int x, int z) { return (long) x << 32 | (z & 0xFFFFFFFFL); }
    public class_2818 method_21730(int x, int z) { return chunks.get(key(x, z)); }
}
