// Stand-in for the game: the creative tabs; building them is only counted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_7706 {
    public static final List<class_1761> groups = new ArrayList<>();
    public static int builds;

    private class_7706() {}

    public static List<class_1761> method_47341() { return groups; }
    public static void method_47330(Object features, boolean operator, Object registries) { builds++; }
}
