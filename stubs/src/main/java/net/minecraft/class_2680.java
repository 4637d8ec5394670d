// Stand-in for the game: a block state.
package net.minecraft;

public record class_2680(boolean method_26215, class_3620 color, class_265 shape, class_3610 method_26227, boolean spawnable) {
    public static final class_2680 AIR = new class_2680(true, class_3620.field_16008, new class_265(true), new class_3610(null), false);

    public class_3620 method_26205(class_1937 world, class_2338 pos) { return color; }
    public class_265 method_26220(class_1937 world, class_2338 pos) { return shape; }
    public boolean method_26170(class_1937 world, class_2338 pos, class_1299<?> type) { return spawnable; }
}
