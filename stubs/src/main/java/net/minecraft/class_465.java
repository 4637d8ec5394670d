// Stand-in for the game: a container screen, with the fields its accessor exposes.
package net.minecraft;

import com.allavel.client.mixin.ContainerScreenAccessor;
import java.util.HashSet;
import java.util.Set;

public abstract class class_465<T extends class_1703> extends class_437 implements ContainerScreenAccessor {
    public final T menu;
    // Named as the accessor's targets: position, size, title and inventory label x/y, inventory title,
    // quick-craft flag and slots, skip-next-release flag, hovered slot.
    public int field_2776, field_2800, field_2792, field_2779, field_25267, field_25268, field_25269, field_25270;
    public class_2561 field_29347 = class_2561.method_43473();
    public boolean field_2794, field_2798;
    public final Set<class_1735> field_2793 = new HashSet<>();
    public class_1735 field_2787;

    /**
     * Sizes start at 0, not the game's 176 by 166, and nothing here centres field_2776 and
     * field_2800 as the game's init does.
     */
    protected class_465(T menu, class_2561 title) {
        super(title);
        this.menu = menu;
    }

    public T method_17577() { return menu; }
    @Override public int allavel$leftPos() { return field_2776; }
    @Override public int allavel$topPos() { return field_2800; }
    @Override public int allavel$imageWidth() { return field_2792; }
    @Override public int allavel$imageHeight() { return field_2779; }
    @Override public int allavel$titleLabelX() { return field_25267; }
    @Override public int allavel$titleLabelY() { return field_25268; }
    @Override public int allavel$inventoryLabelX() { return field_25269; }
    @Override public int allavel$inventoryLabelY() { return field_25270; }
    @Override public class_2561 allavel$playerInventoryTitle() { return field_29347; }
    @Override public void allavel$setQuickCrafting(boolean on) { field_2794 = on; }
    @Override public Set<class_1735> allavel$quickCraftSlots() { return field_2793; }
    @Override public void allavel$setSkipNextRelease(boolean skip) { field_2798 = skip; }
    @Override public class_1735 allavel$hoveredSlot() { return field_2787; }
}
