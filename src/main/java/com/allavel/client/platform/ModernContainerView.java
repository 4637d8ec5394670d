package com.allavel.client.platform;

import com.allavel.client.core.container.ItemSnap;
import com.allavel.client.mixin.ContainerScreenAccessor;

import net.minecraft.class_1703;

/**
 * The live view of the open container screen.
 *
 * <p>Every query re-reads the slots and every click goes through {@link ContainerClicks} on the
 * menu the screen holds. Item keys are rebuilt per {@link #items()} call; only the creative-tab
 * map is cached.
 */
final class ModernContainerView implements ContainerView {

    private final ModernPlatform platform;
    private final net.minecraft.class_465<?> screen;
    private final ContainerScreenAccessor accessor;
    /** the menu the view was built around — comparing against it is what detects a stale screen */
    private final class_1703 menu;
    private final boolean inventory;
    /** the menu's slot count when the view was built */
    private final int total;

    ModernContainerView(ModernPlatform platform, net.minecraft.class_465<?> screen, boolean inventory) {
        this.platform = platform;
        this.screen = screen;
        this.accessor = (ContainerScreenAccessor) screen;
        // The menu is captured once. stillOpen and menuOpen compare the player's current menu to
        // this reference, so a screen reopened with a new menu counts as stale.
        this.menu = screen.method_17577();
        this.inventory = inventory;
        // This is fixed at construction, while hasItem, item and items bound their loops by the
        // live slot count.
        this.total = menu.field_7761.size();
    }

    private static net.minecraft.class_310 mc() {
        return net.minecraft.class_310.method_1551();
    }

    @Override public int left() { return accessor.allavel$leftPos(); }
    @Override public int top() { return accessor.allavel$topPos(); }
    @Override public int imageWidth() { return accessor.allavel$imageWidth(); }
    @Override public int imageHeight() { return accessor.allavel$imageHeight(); }
    @Override public boolean inventoryScreen() { return inventory; }
    @Override public int totalSlots() { return total; }

    @Override public boolean hasItem(int slot) {
        // Negative or out-of-range indexes answer false instead of throwing.
        return slot >= 0 && slot < menu.field_7761.size()
                && menu.field_7761.get(slot).method_7681();
    }

    @Override public ItemSnap item(int slot) {
        // Negative or out-of-range indexes give null, and so do empty stacks below.
        if (slot < 0 || slot >= menu.field_7761.size())
            return null;
        net.minecraft.class_1799 s = menu.field_7761.get(slot).method_7677();
        if (s.method_7960())
            return null;
        // Keying the first equivalent stack in slot order gives the same key that items() gives
        // this stack.
        return snap(s, key(keyStack(s)));
    }

    @Override public ItemSnap[] items() {
        ItemSnap[] out = new ItemSnap[menu.field_7761.size()];
        // Equivalent stacks share one key: they are grouped by item, matched against the first
        // stack of each group, and ItemData.data is computed once per group.
        java.util.Map<net.minecraft.class_1792, java.util.List<net.minecraft.class_1799>> firstOfItem
                = new java.util.IdentityHashMap<>();
        // Both maps compare by reference, so distinct stack objects are never merged by equals.
        // Only ItemData.same decides equivalence.
        java.util.Map<net.minecraft.class_1799, String> keys = new java.util.IdentityHashMap<>();
        for (int i = 0; i < out.length; i++) {
            net.minecraft.class_1799 s = menu.field_7761.get(i).method_7677();
            if (s.method_7960())
                continue;
            // Only stacks of the same item are checked with ItemData.same, so the inner scan
            // covers just that item's group representatives.
            java.util.List<net.minecraft.class_1799> firsts
                    = firstOfItem.computeIfAbsent(s.method_7909(), item -> new java.util.ArrayList<>());
            net.minecraft.class_1799 keyOf = null;
            for (net.minecraft.class_1799 o : firsts) {
                if (o == s || ItemData.same(o, s)) {
                    keyOf = o;
                    break;
                }
            }
            // A stack that matches no earlier representative starts a new group and becomes its
            // own key.
            if (keyOf == null) {
                keyOf = s;
                firsts.add(s);
            }
            // key() runs once per representative. For example, 27 slots of equivalent stacks
            // compute the fingerprint once.
            out[i] = snap(s, keys.computeIfAbsent(keyOf, ModernContainerView::key));
        }
        return out;
    }

    @Override public ItemSnap cursor() {
        net.minecraft.class_1799 c = menu.method_34255();
        // The carried stack takes the key of the first equivalent slot stack, so it matches that
        // slot in items(). With no match it keys itself.
        return c.method_7960() ? null : snap(c, key(keyStack(c)));
    }

    /**
     * Find the first stack in the menu equivalent to {@code s}, so its group key matches
     * {@link #items()}'s exactly.
     */
    private net.minecraft.class_1799 keyStack(net.minecraft.class_1799 s) {
        for (int i = 0; i < menu.field_7761.size(); i++) {
            net.minecraft.class_1799 o = menu.field_7761.get(i).method_7677();
            if (!o.method_7960() && (o == s || ItemData.same(o, s)))
                return o;
        }
        return s;
    }

    /** key by registry id + data fingerprint */
    private static String key(net.minecraft.class_1799 s) {
        // The id's string form is joined to the fingerprint with no separator.
        return net.minecraft.class_7923.field_41178.method_10221(s.method_7909()) + ItemData.data(s);
    }

    private ItemSnap snap(net.minecraft.class_1799 s, String key) {
        net.minecraft.class_1792 item = s.method_7909();
        String id = net.minecraft.class_7923.field_41178.method_10221(item).toString();
        int max = s.method_7914();
        return new ItemSnap(id, key, s.method_7947(), max,
                s.method_7964().getString(), category(s, max));
    }

    @Override public void quickMove(int slot) {
        ContainerClicks.quickMove(menu.field_7763, slot);
    }

    @Override public void leftClick(int slot) {
        ContainerClicks.pickup(menu.field_7763, slot, 0);
    }

    @Override public boolean stillOpen() {
        // Both the screen and the menu must still be current; replacing either makes the view
        // stale.
        return platform.currentScreen() == screen && menuOpen();
    }

    @Override public boolean menuOpen() {
        return mc().field_1724 != null && mc().field_1724.field_7512 == menu;
    }

    @Override public void close() {
        // A stale view never closes a newer screen, because it only acts while its own screen is
        // current.
        if (platform.currentScreen() == screen)
            screen.method_25419();
    }

    @Override public void ignoreNextRelease() {
        accessor.allavel$setSkipNextRelease(true);
    }

    @Override public int[] titleRect() {
        String t = screen.method_25440().getString();
        return new int[] { left() + accessor.allavel$titleLabelX(), top() + accessor.allavel$titleLabelY(),
                mc().field_1772.method_1727(t), 9 };
    }

    @Override public int[] inventoryLabelRect() {
        if (inventory)
            return null;
        String t = accessor.allavel$playerInventoryTitle().getString();
        return new int[] { left() + accessor.allavel$inventoryLabelX(), top() + accessor.allavel$inventoryLabelY(),
                mc().field_1772.method_1727(t), 9 };
    }

    @Override public java.util.List<int[]> widgetRects() {
        java.util.List<int[]> out = new java.util.ArrayList<>();
        for (net.minecraft.class_339 w : platform.screenWidgets(screen)) {
            if (!w.field_22764)
                continue;
            out.add(new int[] { w.method_46426(), w.method_46427(), w.method_25368(), w.method_25364() });
        }
        return out;
    }

    @Override public boolean recipeBookCovers() {
        // Only the inventory screen can report being covered; every other screen gives false.
        return inventory && RecipeBooks.coversImage(screen);
    }

    @Override public int screenWidth() { return screen.field_22789; }
    @Override public int screenHeight() { return screen.field_22790; }

    /**
     * The map is static and shared by every view. Once it is non-empty it is returned as is and
     * never rebuilt.
     */
    private static final java.util.Map<net.minecraft.class_1792, Integer> TAB_OF
            = new java.util.IdentityHashMap<>();
    /**
     * The build is attempted at most once, even if it failed or left the tabs empty.
     */
    private static boolean tabsBuilt;

    /** creative-tab index; 1000 + fallbackGroup when the item is in no tab */
    private int category(net.minecraft.class_1799 s, int max) {
        Integer tab = tabs().get(s.method_7909());
        if (tab != null)
            return tab;
        boolean block = s.method_7909() instanceof net.minecraft.class_1747;
        boolean food = platform.foodValues(s) != null;
        // 1000 is added so that unmapped items sort after every tab index, as long as there are
        // fewer than 1000 category tabs.
        return 1000 + ItemSnap.fallbackGroup(block, s.method_7963(), food, max);
    }

    /**
     * Build the item -&gt; creative-tab map. When no category tab has contents yet, the tabs are
     * built once against the connection's enabled features. A failure is logged and left
     * unmapped, so sorting degrades to the {@link ItemSnap#fallbackGroup fallback} instead of
     * erroring.
     */
    private static java.util.Map<net.minecraft.class_1792, Integer> tabs() {
        if (!TAB_OF.isEmpty())
            return TAB_OF;
        java.util.List<net.minecraft.class_1761> categories = new java.util.ArrayList<>();
        for (net.minecraft.class_1761 tab : net.minecraft.class_7706.method_47341()) {
            // The index stored for an item is its position in this filtered list, not in the full
            // tab list.
            if (tab.method_47312() == net.minecraft.class_1761.class_7916.field_41052)
                categories.add(tab);
        }
        // A tab's contents exist only once it has been generated.
        boolean any = false;
        for (net.minecraft.class_1761 tab : categories)
            any |= !tab.method_47313().isEmpty();
        // Without a connection nothing is built and tabsBuilt stays false, so a later call can
        // still try.
        if (!any && !tabsBuilt && mc().method_1562() != null) {
            tabsBuilt = true;
            try {
                net.minecraft.class_7706.method_47330(
                        mc().method_1562().method_45735(), false, mc().method_1562().method_29091());
            } catch (RuntimeException e) {
                com.allavel.client.AllavelClient.LOGGER.warn(
                        "Allavel Client: creative tabs could not be built for sorting; using the fallback groups", e);
            }
        }
        // First tab wins.
        for (int i = 0; i < categories.size(); i++) {
            for (net.minecraft.class_1799 st : categories.get(i).method_47313())
                if (!TAB_OF.containsKey(st.method_7909()))
                    TAB_OF.put(st.method_7909(), i);
        }
        // If nothing got mapped, the map stays empty and the next call scans again, but does not
        // rebuild.
        return TAB_OF;
    }

}
