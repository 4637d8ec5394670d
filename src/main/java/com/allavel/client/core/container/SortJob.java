/*
 * Sorts menu contents through repeated step calls, each of which reads a fresh snapshot of every
 * slot and the cursor before choosing one click. While the job runs, next picks the click from the
 * plan in target and rebuilds that plan whenever the totals drift from targetTotals. Once end is
 * set by sorting, cancelling, a refused click or the click cap, putBack takes over until done. The
 * carrying flag tells the job's own stack apart from one the player already held. Callers repeat
 * step until done.
 */
package com.allavel.client.core.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts a region of menu slots with left (pickup) clicks only, a few clicks per {@link #step}.
 *
 * <p>The target is the region's items merged into full stacks plus one partial stack per item,
 * in {@link SortOrder}, packed from the region's first slot. Each click is chosen from the live
 * slots: the first slot off target gets the stack it wants by following the carried stack to
 * where it belongs (each swap hands the next stack to the cursor), or gets more of its item
 * merged in. When the region's contents change under the job, it plans again. Cancelling, or a
 * click the menu refuses, ends the job once the carried stack is put back into an empty slot,
 * the region's first and then the spare ones.
 */
public final class SortJob {

    /** How the job ended; {@link #RUNNING} until then. */
    public enum End { RUNNING, SORTED, CANCELLED, STUCK }

    /** The open menu; slot ids are the menu's. */
    public interface Menu {
        ItemSnap get(int slot);

        /** The stacks at {@code slots}, null for empty or out-of-range slots. */
        ItemSnap[] get(int[] slots);

        ItemSnap cursor();

        void leftClick(int slot);
    }

    /** Region slots, then spare slots. */
    private final int[] slots;
    /**
     * Region length: indexes below it, in slots and in every snapshot, are region slots, and the
     * rest are spare slots used only for putting back.
     */
    private final int n;
    private final SortOrder order;
    /** Slots where a click changed nothing. */
    private final boolean[] refused;
    /** Far more clicks than any sort of the region needs; reaching it ends the job. */
    private final int maxClicks;

    /**
     * The wanted stack for each region slot, with null meaning empty; plan builds it, and it is
     * kept until the totals change.
     */
    private ItemSnap[] target;
    private Map<String, Integer> targetTotals;
    private End end = End.RUNNING;
    private boolean done;
    /**
     * True while the cursor holds something after this job's own last click, so a stack held
     * before the first click leaves it false.
     */
    private boolean carrying;
    private int clicks;
    private int replans;
    private int estimate;

    public SortJob(int[] region, int[] spare, SortOrder order) {
        n = region.length;
        slots = Arrays.copyOf(region, n + spare.length);
        System.arraycopy(spare, 0, slots, n, spare.length);
        this.order = order;
        refused = new boolean[slots.length];
        // For example, a 27-slot region allows 448 clicks before the job ends as STUCK.
        maxClicks = 16 * (n + 1);
    }

    /** Make up to {@code budget} clicks. */
    public void step(Menu m, int budget) {
        for (int used = 0; !done && used < budget; used++) {
            // The snapshot is taken again before every click, so changes made between clicks by
            // the player or the server are seen.
            ItemSnap[] s = m.get(slots);
            ItemSnap c = m.cursor();
            int i = -1;
            if (end == End.RUNNING) i = next(s, c);
            // This is not an else: when next has just ended the job, the same iteration already
            // starts putting the carried stack back.
            if (end != End.RUNNING) i = putBack(s, c);
            if (i < 0) return;
            m.leftClick(slots[i]);
            clicks++;
            ItemSnap after = m.cursor();
            carrying = after != null;
            // A click that left both the slot and the cursor unchanged counts as refused: putBack
            // skips that slot from then on, and a running sort ends as STUCK.
            if (same(s[i], m.get(slots[i])) && same(c, after)) {
                refused[i] = true;
                if (end == End.RUNNING) end = End.STUCK;
            } else if (end == End.RUNNING && clicks >= maxClicks) {
                end = End.STUCK;
            }
        }
    }

    /** Stop sorting; later steps put back the carried stack, then the job is done. */
    public void cancel() {
        if (end == End.RUNNING) end = End.CANCELLED;
    }

    public boolean done() {
        return done;
    }

    public End end() {
        return end;
    }

    public int clicks() {
        return clicks;
    }

    /** Times the contents changed under the job and it planned again. */
    public int replans() {
        return replans;
    }

    /** Whether the cursor holds a stack this job picked up. */
    public boolean carrying() {
        return carrying;
    }

    /** Rough count of the clicks still to come. */
    public int remainingEstimate() {
        return done ? 0 : estimate;
    }

    /** 0..1. */
    public float progress() {
        // For example, 10 clicks made with an estimate of 30 still to come gives 0.25.
        return done ? 1f : clicks == 0 ? 0f : (float) clicks / (clicks + estimate);
    }

    /** The next slot index to click while sorting, or -1 with {@link #end} set. */
    private int next(ItemSnap[] s, ItemSnap c) {
        // A stack the player held before the job is not the job's to move.
        if (c != null && !carrying) return stop(End.STUCK);
        Map<String, Integer> totals = totals(s, c);
        // Picking up or placing moves items between the region and the cursor without changing the
        // totals, so only items added or removed from outside cause a new plan.
        if (!totals.equals(targetTotals)) {
            if (target != null) replans++;
            if (!plan(s, c, totals)) return stop(End.STUCK);
        }
        int p = -1;
        int miss = 0;
        // p becomes the first region slot that differs from its target, and miss counts every such
        // slot; all slots before p are already right, so later searches start after it.
        for (int i = 0; i < n; i++) {
            if (same(s[i], target[i])) continue;
            if (p < 0) p = i;
            miss++;
        }
        estimate = 2 * miss + (c == null ? 0 : 1);
        if (p < 0) return stop(End.SORTED);
        ItemSnap t = target[p];
        ItemSnap x = s[p];
        if (c == null) {
            // A wrong stack is lifted off; an empty or short slot gets more of its item.
            boolean shortOf = x == null || x.sameKey(t) && x.count < t.count;
            // For example, with 64 stone wanted and 20 stone present, source finds more stone
            // further on; with dirt present, or anything present where the target is null, slot p
            // itself is clicked to lift it.
            return shortOf ? source(s, p, t) : p;
        }
        // The carried stack is placed, merged or swapped in where it belongs.
        return t != null && c.sameKey(t) ? p : home(s, p, c);
    }

    /** A later off-target slot holding {@code t}'s item. */
    private int source(ItemSnap[] s, int p, ItemSnap t) {
        // Only later slots that are still off target are searched, so a finished slot is never
        // taken from; when there is none, the job ends as STUCK.
        for (int q = p + 1; q < n; q++) {
            if (t.sameKey(s[q]) && !same(s[q], target[q])) return q;
        }
        return stop(End.STUCK);
    }

    /** A later off-target slot where clicking the carried stack helps; an exact fit first. */
    private int home(ItemSnap[] s, int p, ItemSnap c) {
        int any = -1;
        for (int q = p + 1; q < n; q++) {
            ItemSnap t = target[q];
            ItemSnap x = s[q];
            // A slot already holding as much of the item as it should would not take it.
            if (!c.sameKey(t) || same(x, t) || c.sameKey(x) && x.count >= t.count) continue;
            // An exact fit wants exactly the carried count and holds none of the item, so one
            // click places or swaps the stack in with nothing left over.
            if (t.count == c.count && !c.sameKey(x)) return q;
            if (any < 0) any = q;
        }
        return any >= 0 ? any : stop(End.STUCK);
    }

    /** The empty slot to drop the carried stack into, or -1 once the job is done. */
    private int putBack(ItemSnap[] s, ItemSnap c) {
        // With an empty cursor, or with a stack the job never picked up, nothing is put back and
        // the job finishes at once.
        if (c != null && carrying) {
            // Refused slots are skipped, so a drop that failed moves on to the next empty slot on
            // the following iteration.
            for (int i = 0; i < slots.length; i++) {
                if (s[i] == null && !refused[i]) return i;
            }
        }
        // With no room left, the stack stays on the cursor.
        done = true;
        return -1;
    }

    private int stop(End why) {
        end = why;
        return -1;
    }

    /** Item counts by key in the region and on the cursor. */
    private Map<String, Integer> totals(ItemSnap[] s, ItemSnap c) {
        Map<String, Integer> out = new HashMap<>();
        for (int i = 0; i <= n; i++) {
            ItemSnap it = i < n ? s[i] : c;
            if (it != null) out.merge(it.key, it.count, Integer::sum);
        }
        return out;
    }

    /** Target stacks per region slot; false when they don't fit the region. */
    private boolean plan(ItemSnap[] s, ItemSnap c, Map<String, Integer> totals) {
        // The LinkedHashMap keeps the first stack seen for each key, region before cursor; that
        // stack supplies the max, name and category for every target stack of its key.
        Map<String, ItemSnap> first = new LinkedHashMap<>();
        for (int i = 0; i <= n; i++) {
            ItemSnap it = i < n ? s[i] : c;
            if (it != null) first.putIfAbsent(it.key, it);
        }
        List<ItemSnap> items = new ArrayList<>(first.values());
        Comparator<ItemSnap> by = switch (order) {
            case CATEGORY -> Comparator.<ItemSnap>comparingInt(a -> a.category).thenComparing(a -> a.type);
            case NAME -> Comparator.comparing(a -> a.name, String.CASE_INSENSITIVE_ORDER);
            case AMOUNT -> Comparator.<ItemSnap>comparingInt(a -> -totals.get(a.key));
        };
        // Name and then key break ties, so the target order is fixed for any given contents.
        items.sort(by.thenComparing(a -> a.name, String.CASE_INSENSITIVE_ORDER).thenComparing(a -> a.key));
        List<ItemSnap> stacks = new ArrayList<>();
        for (ItemSnap it : items) {
            // Full stacks first, then the rest.
            for (int left = totals.get(it.key); left > 0; left -= it.max) {
                // For example, a total of 130 with max 64 yields stacks of 64, 64 and 2.
                stacks.add(new ItemSnap(it.type, it.key, Math.min(left, it.max), it.max, it.name, it.category));
            }
        }
        // More stacks than region slots cannot be packed, so next ends the job as STUCK.
        if (stacks.size() > n) return false;
        // The array has size n, so region slots past the last stack stay null and are wanted
        // empty.
        target = stacks.toArray(new ItemSnap[n]);
        targetTotals = totals;
        return true;
    }

    /** Both empty, or identical stacks of the same count. */
    private static boolean same(ItemSnap a, ItemSnap b) {
        return a == null ? b == null : a.sameKey(b) && a.count == b.count;
    }
}
