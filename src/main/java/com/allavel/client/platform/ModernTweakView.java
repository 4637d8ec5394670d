/*
 * Gives the mouse-tweak logic slot-level access to the open container: classifying slots, testing
 * what they hold and accept, hit-testing screen coordinates and sending clicks. Slot reads go
 * straight to the menu the screen held at construction, while item snapshots, quick moves and the
 * open check go through the embedded ModernContainerView built on the same screen. Slot indices
 * reach the menu's slot list unchecked, so callers must keep them below size().
 */
package com.allavel.client.platform;

import com.allavel.client.core.container.ItemSnap;
import com.allavel.client.core.container.MouseTweaks;
import com.allavel.client.mixin.ContainerScreenAccessor;

/**
 * The tweak controller's access to the open container. Items, quick moves and the open check
 * delegate to an embedded {@link ModernContainerView}.
 */
final class ModernTweakView implements TweakView {

    private final net.minecraft.class_465<?> screen;
    private final ContainerScreenAccessor accessor;
    private final net.minecraft.class_1703 menu;
    private final ModernContainerView items;
    private final boolean playerOnly;

    ModernTweakView(ModernPlatform platform, net.minecraft.class_465<?> screen) {
        this.screen = screen;
        this.accessor = (ContainerScreenAccessor) screen;
        this.menu = screen.method_17577();
        // playerOnly doubles as the view's inventory flag, so the embedded view treats a class_490
        // screen as the inventory screen.
        this.playerOnly = screen instanceof net.minecraft.class_490;
        this.items = new ModernContainerView(platform, screen, playerOnly);
    }

    private static net.minecraft.class_1657 player() {
        return net.minecraft.class_310.method_1551().field_1724;
    }

    private net.minecraft.class_1735 slot(int i) {
        return menu.field_7761.get(i);
    }

    /** a menu slot's stack, or the carried stack for the cursor source (-1) */
    private net.minecraft.class_1799 stack(int from) {
        return from == MouseTweaks.CURSOR ? menu.method_34255() : slot(from).method_7677();
    }

    @Override public int size() { return menu.field_7761.size(); }

    @Override public ItemSnap item(int slot) { return items.item(slot); }

    @Override public ItemSnap cursor() { return items.cursor(); }

    /** -1 inactive or other player slot, 2 hotbar, 1 main inventory, 0 container slot */
    @Override public int kind(int i) {
        net.minecraft.class_1735 s = slot(i);
        if (!s.method_7682())
            return MouseTweaks.IGNORED;
        net.minecraft.class_1657 p = player();
        // Active slots outside the player's own inventory count as container slots, and so does
        // every active slot when there is no player.
        if (p == null || s.field_7871 != p.method_31548())
            return MouseTweaks.CONTAINER;
        // The inventory index picks the area: 0 to 8 is the hotbar, 9 to 35 the main inventory,
        // and higher indices such as 40 are ignored.
        int c = s.method_34266();
        return c < 9 ? MouseTweaks.HOTBAR : c < 36 ? MouseTweaks.MAIN : MouseTweaks.IGNORED;
    }

    @Override public boolean playerOnly() { return playerOnly; }

    @Override public int y(int slot) { return slot(slot).field_7872; }

    @Override public boolean output(int i) {
        net.minecraft.class_1735 s = slot(i);
        // A filled slot that would refuse its own stack is treated as an output slot.
        return s.method_7681() && !s.method_7680(s.method_7677());
    }

    @Override public boolean mayPickup(int i) {
        net.minecraft.class_1657 p = player();
        return p != null && slot(i).method_7674(p);
    }

    @Override public boolean accepts(int i, int from) {
        net.minecraft.class_1799 s = stack(from);
        return !s.method_7960() && slot(i).method_7680(s);
    }

    @Override public int limit(int i, int from) {
        net.minecraft.class_1799 s = stack(from);
        // With an empty source the slot's general limit applies; otherwise the limit for that
        // particular stack.
        return s.method_7960() ? slot(i).method_7675() : slot(i).method_7676(s);
    }

    @Override public boolean bundle(int from) {
        return stack(from).method_7909() instanceof net.minecraft.class_5537;
    }

    @Override public void click(int slot, int button) {
        ContainerClicks.pickup(menu.field_7763, slot, button);
    }

    @Override public void quickMove(int slot) {
        items.quickMove(slot);
    }

    @Override public void stopVanillaRightDrag() {
        // Cancel vanilla's drag distribution and ignore the mouse release that would end it.
        accessor.allavel$setQuickCrafting(false);
        accessor.allavel$quickCraftSlots().clear();
        accessor.allavel$setSkipNextRelease(true);
    }

    @Override public int slotAt(double x, double y) {
        double dx = x - accessor.allavel$leftPos();
        double dy = y - accessor.allavel$topPos();
        for (int i = 0; i < menu.field_7761.size(); i++) {
            net.minecraft.class_1735 s = slot(i);
            // The hit box is 18 pixels square, starting one pixel before the slot origin: a slot
            // at x 8 matches dx from 7 up to, but not including, 25. The first active slot hit
            // wins, and -1 means none.
            if (s.method_7682() && dx >= s.field_7873 - 1 && dx < s.field_7873 + 17
                    && dy >= s.field_7872 - 1 && dy < s.field_7872 + 17)
                return i;
        }
        return -1;
    }

    @Override public int[] slotCenter(int slot) {
        net.minecraft.class_1735 s = slot(slot);
        // Adding 8 to the slot origin gives the middle of the 16-pixel item area, in screen
        // coordinates.
        return new int[] { accessor.allavel$leftPos() + s.field_7873 + 8,
                accessor.allavel$topPos() + s.field_7872 + 8 };
    }

    @Override public boolean stillOpen() {
        return items.stillOpen();
    }

    @Override public boolean covered() {
        return RecipeBooks.coversImage(screen);
    }

    @Override public ItemView view(int slot) {
        return ModernPlatform.view(slot(slot).method_7677());
    }
}
