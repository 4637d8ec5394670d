/*
 * Chooses slots for moving matching items between a container and the player. It gathers the
 * registry ids found on one side into a set, then returns, in slot order, the non-empty slots on
 * the other side whose id is in that set. Matching goes by type, not key, so stacks of one item
 * with different data still match.
 */
package com.allavel.client.core.container;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

/**
 * Slot picks for "take matching" and "store matching". The menu is container slots
 * {@code 0..c-1}, then the 36 player slots, the last 9 of which are the hotbar; null is empty.
 */
public final class Matching {
    private Matching() {}

    /** Container slots holding an item type the player also has. */
    public static int[] takeMatching(ItemSnap[] menu, int containerSlots) {
        return pick(menu, 0, containerSlots, types(menu, containerSlots, containerSlots + 36));
    }

    /**
     * Player slots holding an item type the container also has; the hotbar only with
     * {@code shift}.
     */
    public static int[] storeMatching(ItemSnap[] menu, int containerSlots, boolean shift) {
        // Without shift the range ends 27 slots past the container, which leaves out the hotbar.
        return pick(menu, containerSlots, containerSlots + (shift ? 36 : 27), types(menu, 0, containerSlots));
    }

    /** The types of the stacks in slots {@code [from, to)}. */
    public static Set<String> types(ItemSnap[] menu, int from, int to) {
        Set<String> out = new HashSet<>();
        for (int i = Math.max(0, from); i < Math.min(to, menu.length); i++) {
            if (menu[i] != null) out.add(menu[i].type);
        }
        return out;
    }

    private static int[] pick(ItemSnap[] menu, int from, int to, Set<String> types) {
        return IntStream.range(Math.max(0, from), Math.min(to, menu.length))
                .filter(i -> menu[i] != null && types.contains(menu[i].type)).toArray();
    }
}
