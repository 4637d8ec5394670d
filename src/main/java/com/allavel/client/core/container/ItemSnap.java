/*
 * Holds an immutable snapshot of one slot's stack, where only the key decides whether two stacks
 * merge, and works out the sort group for items outside every creative tab.
 */
package com.allavel.client.core.container;

/**
 * One slot's stack as the container tools see it. Stacks with the same {@link #key} are
 * identical: they merge when clicked onto each other.
 */
public final class ItemSnap {

    /** Registry id, e.g. {@code minecraft:stone}. */
    public final String type;
    /** Registry id joined to the data fingerprint; equal for identical stacks. */
    public final String key;
    public final int count;
    /** The stack's max stack size. */
    public final int max;
    /** Display name. */
    public final String name;
    /** Creative-tab index, or {@code 1000 + }{@link #fallbackGroup} for items in no tab. */
    public final int category;

    public ItemSnap(String type, String key, int count, int max, String name, int category) {
        this.type = type;
        this.key = key;
        this.count = count;
        this.max = max;
        this.name = name;
        this.category = category;
    }

    /** Whether {@code other} is an identical stack (its count aside). */
    public boolean sameKey(ItemSnap other) {
        // Compares keys only, so stacks of 3 and 64 with one key count as the same, and a null
        // other never does.
        return other != null && key.equals(other.key);
    }

    /**
     * Sort group of an item in no creative tab: blocks, then damageable items, then food, then
     * other unstackables, then the rest.
     */
    public static int fallbackGroup(boolean block, boolean damageable, boolean food, int max) {
        // The tests run in this order, so the first true flag decides; e.g. a non-block,
        // non-damageable, non-food item with max 1 gets 3, and with max 64 gets 4.
        return block ? 0 : damageable ? 1 : food ? 2 : max == 1 ? 3 : 4;
    }
}
