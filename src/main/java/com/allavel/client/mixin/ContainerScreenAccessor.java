package com.allavel.client.mixin;

import java.util.Set;

import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes container screen internals: the quick-craft drag state, plus the layout
 * metadata (origin/size, label positions, inventory title).
 */
@Mixin(class_465.class)
public interface ContainerScreenAccessor {
    /**
     * These are plain field reads. Each returns what vanilla last stored, with nothing recomputed.
     */
    @Accessor("field_2776")
    int allavel$leftPos();

    @Accessor("field_2800")
    int allavel$topPos();

    @Accessor("field_2792")
    int allavel$imageWidth();

    @Accessor("field_2779")
    int allavel$imageHeight();

    /**
     * Label positions are returned as stored. The accessor does not add leftPos or topPos.
     */
    @Accessor("field_25267")
    int allavel$titleLabelX();

    @Accessor("field_25268")
    int allavel$titleLabelY();

    @Accessor("field_25269")
    int allavel$inventoryLabelX();

    @Accessor("field_25270")
    int allavel$inventoryLabelY();

    /**
     * Returns the stored text object itself.
     */
    @Accessor("field_29347")
    class_2561 allavel$playerInventoryTitle();

    /** Sets whether a quick-craft drag is in progress. */
    @Accessor("field_2794")
    void allavel$setQuickCrafting(boolean quickCrafting);

    /** Slots covered by the current quick-craft drag; mutated in place. */
    @Accessor("field_2793")
    Set<class_1735> allavel$quickCraftSlots();

    /** Sets whether the next mouse release is ignored. */
    @Accessor("field_2798")
    void allavel$setSkipNextRelease(boolean skipNextRelease);

    /** The slot under the mouse. */
    @Accessor("field_2787")
    class_1735 allavel$hoveredSlot();
}
