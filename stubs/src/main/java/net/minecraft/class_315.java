// Stand-in for the game: the game options.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_315 {
    public class_304 field_1894 = key("forward", 87), field_1913 = key("left", 65), field_1881 = key("back", 83);
    public class_304 field_1849 = key("right", 68), field_1903 = key("jump", 32), field_1832 = key("sneak", 340);
    public class_304 field_1867 = key("sprint", 341), field_1835 = key("screenshot", 291), field_1907 = key("playerlist", 258);
    public class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    public class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
    public boolean field_1842, field_1914;
    public class_7172<Double> gamma = new class_7172<>(0.5);
    public class_7172<Boolean> toggleSprint = new class_7172<>(false), toggleSneak = new class_7172<>(false);
    public class_5498 perspective = class_5498.field_26664;
    public final Map<class_3419, class_7172<Double>> volumes = new HashMap<>();
    public int saves;

    private static class_304 key(String id, int code) {
        return new class_304("key." + id, class_3675.class_307.field_1668, code, "key.categories.gameplay");
    }

    public class_7172<Double> method_42473() { return gamma; }
    public class_7172<Boolean> method_42450() { return toggleSprint; }
    public class_7172<Boolean> method_42449() { return toggleSneak; }
    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
    public float method_1630(class_3419 category) { return method_45578(category).method_41753().floatValue(); }
    public class_7172<Double> method_45578(class_3419 category) { return volumes.computeIfAbsent(category, c -> new class_7172<>(1.0)); }
    /**
     * Only counts saves; the game writes the options file.
     */
    public void method_1640() { saves++; }
}
