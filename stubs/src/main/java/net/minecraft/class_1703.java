// Stand-in for the game: a container menu.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public int field_7763;
    public class_1799 cursor = class_1799.field_8037;

    public class_1799 method_34255() { return cursor; }
}
