// Stand-in for the game: input keys and their names; held keys are set by a run.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class class_3675 {
    // Key codes held down, as the window would report them.
    public static final Set<Integer> held = new HashSet<>();
    static final String NAMED = "32 space 39 apostrophe 44 comma 45 minus 46 period 47 slash 59 semicolon 61 equal"
            + " 91 left.bracket 92 backslash 93 right.bracket 96 grave.accent 256 escape 257 enter 258 tab 259 backspace"
            + " 260 insert 261 delete 262 right 263 left 264 down 265 up 266 page.up 267 page.down 268 home 269 end"
            + " 280 caps.lock 281 scroll.lock 282 num.lock 283 print.screen 284 pause 335 keypad.enter 340 left.shift"
            + " 341 left.control 342 left.alt 343 left.win 344 right.shift 345 right.control 346 right.alt 347 right.win 348 menu";

    private class_3675() {}

    /**
     * Ignores scancode; the game's uses it when the key code is unknown.
     */
    public static class_306 method_15985(int key, int scancode) { return class_307.field_1668.method_1447(key); }
    public static class_306 method_15981(String name) { return class_307.NAMES.getOrDefault(name, class_307.UNKNOWN); }
    /**
     * Ignores the window and reads held, where the game's asks GLFW whether the key is down.
     */
    public static boolean method_15987(long window, int code) { return held.contains(code); }

    public record class_306(String method_1441, class_307 method_1442, int method_1444) {
        public class_2561 method_27445() { return class_2561.method_43471(method_1441); }
    }

    public enum class_307 {
        field_1668, field_1672;

        static final Map<String, class_306> NAMES = new HashMap<>();
        static final class_306 UNKNOWN = new class_306("key.keyboard.unknown", field_1668, -1);
        private final Map<Integer, class_306> keys = new HashMap<>();

        static {
            String[] named = NAMED.split(" ");
            for (int i = 0; i < named.length; i += 2) field_1668.add(Integer.parseInt(named[i]), named[i + 1]);
            for (int i = 0; i < 26; i++) field_1668.add(65 + i, String.valueOf((char) ('a' + i)));
            for (int i = 0; i < 10; i++) { field_1668.add(48 + i, "" + i); field_1668.add(320 + i, "keypad." + i); }
            for (int i = 1; i <= 25; i++) field_1668.add(289 + i, "f" + i);
            String[] mouse = {"left", "right", "middle"};
            for (int i = 0; i < 8; i++) field_1672.add(i, i < 3 ? mouse[i] : String.valueOf(i + 1));
        }

        private void add(int code, String name) {
            class_306 key = new class_306((this == field_1668 ? "key.keyboard." : "key.mouse.") + name, this, code);
            keys.put(code, key);
            NAMES.put(key.method_1441(), key);
        }

        public class_306 method_1447(int code) { return keys.getOrDefault(code, UNKNOWN); }
    }
}
