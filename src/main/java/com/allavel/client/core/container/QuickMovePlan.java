/*
 * Keeps a fixed list of slot ids and a cursor into it, so a long run of shift-clicks can be spread
 * over ticks: each step resumes where the last one left off, until done. The factories build the
 * list either for taking everything from a container or for storing the player's slots.
 */
package com.allavel.client.core.container;

import java.util.function.IntPredicate;
import java.util.stream.IntStream;

/** A queue of slots to shift-click, worked off a few clicks per tick. */
public final class QuickMovePlan {

    private final int[] slots;
    private int next;

    private QuickMovePlan(int[] slots) {
        this.slots = slots;
    }

    /** Clicks per client tick for quick moves and sorting; a remote server gets fewer. */
    public static int perTick(boolean singleplayer) {
        return singleplayer ? 32 : 8;
    }

    /** Every container slot, {@code 0..c-1}. */
    public static QuickMovePlan takeAll(int containerSlots) {
        return of(IntStream.range(0, containerSlots).toArray());
    }

    /** The player slots {@code c..totalSlots-1}; the last 9 (the hotbar) only with {@code shift}. */
    public static QuickMovePlan storeAll(int containerSlots, int totalSlots, boolean shift) {
        // For example, with 27 container slots and 63 in all, shift gives 27..62 and no shift
        // gives 27..53.
        return of(IntStream.range(containerSlots, shift ? totalSlots : totalSlots - 9).toArray());
    }

    public static QuickMovePlan of(int[] slots) {
        return new QuickMovePlan(slots);
    }

    /**
     * Offer slots in order until {@code budget} clicks are made. {@code move} returns whether it
     * clicked the slot; a slot passed over costs nothing.
     */
    public void step(int budget, IntPredicate move) {
        int used = 0;
        while (used < budget && next < slots.length) {
            // The index advances on every offer, clicked or not, so a passed-over slot is never
            // offered again.
            if (move.test(slots[next++])) used++;
        }
    }

    public boolean done() {
        return next >= slots.length;
    }
}
