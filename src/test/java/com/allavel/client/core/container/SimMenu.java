/*
 * An in-memory menu that the container tests drive in place of the game's screen. It holds the
 * slot stacks and a cursor stack, applies each click by the pickup rules, and counts clicks so
 * tests can check click budgets. Tests also read or overwrite slots and cursor directly to set up
 * or disturb a job.
 */
package com.allavel.client.core.container;

/**
 * A menu under the game's pickup rules: slots {@code 0..containerSlots-1} are the container,
 * the rest the player's. Left click picks up, places, merges up to the max, or swaps; right click
 * takes half or places one; a different stack is swapped either way.
 */
class SimMenu implements SortJob.Menu, MouseTweaks.Menu {

    /**
     * The array is stored as given, not copied, so a menu built from another menu's slots shares
     * them.
     */
    final ItemSnap[] slots;
    final int containerSlots;
    ItemSnap cursor;
    /**
     * Incremented by every click call, even one on an empty slot with an empty cursor that changes
     * nothing.
     */
    int clicks;

    SimMenu(int containerSlots, ItemSnap... slots) {
        this.containerSlots = containerSlots;
        this.slots = slots;
    }

    static ItemSnap item(String id, int count) {
        // Type and key are the same id, max is 64, the name is the id and the category is the id's
        // length. So sorting by category orders ice(3), dirt(4), stone(5), cobweb(6).
        return new ItemSnap("minecraft:" + id, "minecraft:" + id, count, 64, id, id.length());
    }

    static ItemSnap with(ItemSnap s, int count) {
        // A count of zero yields null, so emptied slots and cursors become null rather than empty
        // stacks.
        return count == 0 ? null : new ItemSnap(s.type, s.key, count, s.max, s.name, s.category);
    }

    int total(String id) {
        // Matches by type suffix and includes the cursor, so totals hold steady while a stack is
        // carried.
        int sum = cursor != null && cursor.type.endsWith(id) ? cursor.count : 0;
        for (ItemSnap s : slots) sum += s != null && s.type.endsWith(id) ? s.count : 0;
        return sum;
    }

    @Override public ItemSnap get(int slot) { return slots[slot]; }

    @Override public ItemSnap[] get(int[] ids) {
        ItemSnap[] out = new ItemSnap[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = slots[ids[i]];
        return out;
    }

    @Override public ItemSnap cursor() { return cursor; }

    @Override public void leftClick(int slot) { click(slot, MouseTweaks.LEFT); }

    @Override public void click(int i, int button) {
        clicks++;
        ItemSnap s = slots[i];
        ItemSnap c = cursor;
        if (c == null) {
            if (s == null) return;
            // A right click takes the larger half: a stack of 5 gives 3 and leaves 2.
            int take = button == MouseTweaks.LEFT ? s.count : (s.count + 1) / 2;
            cursor = with(s, take);
            slots[i] = with(s, s.count - take);
        } else if (s == null || s.sameKey(c)) {
            int have = s == null ? 0 : s.count;
            // The move is capped by the room left in the slot: a cursor of 10 on a stack of 60
            // moves 4 and keeps 6.
            int move = Math.min(button == MouseTweaks.LEFT ? c.count : 1, c.max - have);
            slots[i] = with(c, have + move);
            cursor = with(c, c.count - move);
        } else {
            slots[i] = c;
            cursor = s;
        }
    }

    @Override public int size() { return slots.length; }
    @Override public ItemSnap item(int slot) { return slots[slot]; }
    /**
     * Every slot past the container counts as main inventory, and no hotbar is modelled.
     */
    @Override public int kind(int slot) { return slot < containerSlots ? MouseTweaks.CONTAINER : MouseTweaks.MAIN; }
    @Override public boolean playerOnly() { return false; }
    /**
     * Only two rows: the container at y 0 and the player at 100.
     */
    @Override public int y(int slot) { return slot < containerSlots ? 0 : 100; }
    @Override public boolean output(int slot) { return false; }
    @Override public boolean mayPickup(int slot) { return true; }
    @Override public boolean accepts(int slot, int from) { return true; }
    @Override public int limit(int slot, int from) { return 64; }
    @Override public boolean bundle(int slot) { return false; }
    /**
     * Shift-click moves are not modelled, so any test that reaches one fails.
     */
    @Override public void quickMove(int slot) { throw new UnsupportedOperationException(); }
    @Override public void stopVanillaRightDrag() {}
}
