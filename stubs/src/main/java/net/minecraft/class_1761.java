// Stand-in for the game: a creative tab.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_1761 {
    public enum class_7916 { field_41052 }

    public final class_7916 type;
    public final List<class_1799> stacks = new ArrayList<>();

    public class_1761(class_7916 type) { this.type = type; }
    public class_7916 method_47312() { return type; }
    public Collection<class_1799> method_47313() { return stacks; }
}
