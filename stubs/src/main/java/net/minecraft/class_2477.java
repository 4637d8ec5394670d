// Stand-in for the game: the language; untranslated keys stay as they are.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2477 {
    public static class_2477 instance = new class_2477();
    public final Map<String, String> strings = new HashMap<>();

    public static class_2477 method_10517() { return instance; }
    public boolean method_4678(String key) { return strings.containsKey(key); }
    public String method_48307(String key) { return strings.getOrDefault(key, key); }
}
