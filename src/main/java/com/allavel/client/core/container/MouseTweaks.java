package com.allavel.client.core.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Mouse tweaks for container screens: RMB drag, LMB drag, wheel. Every mutation goes through
 * {@link Menu} callbacks that fire the menu's real click/quickMove.
 *
 * <p>Slots are addressed by integer indices: data slots are 0..n-1, and the cursor is
 * {@link #CURSOR} (-1). The host converts these to its own slot ids.</p>
 */
public final class MouseTweaks {

    /** Slot kinds for {@link Menu#kind}. */
    public static final int CONTAINER = 0;

    public static final int MAIN = 1;
    public static final int HOTBAR = 2;
    public static final int IGNORED = -1;

    /** Pseudo-index for the cursor stack, usable as the source in {@link Menu#limit}. */
    public static final int CURSOR = -1;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /** Cap on items moved per wheel event. */
    public static final int MAX_ITEMS_PER_EVENT = 64;

    /** Cap on pull iterations per wheel event. */
    private static final int MAX_PULL_SOURCES = 64;

    public enum SearchOrder {
        FIRST_TO_LAST("wheelFirstToLast"), LAST_TO_FIRST("wheelLastToFirst");

        public final String id;

        SearchOrder(String id) {
            this.id = id;
        }

        public static SearchOrder of(String id) {
            for (SearchOrder o : values()) {
                if (o.id.equals(id)) return o;
            }
            // Unknown ids fall back to the defaults used in Settings.defaults().
            return LAST_TO_FIRST;
        }
    }

    /** The four scroll-direction variants. */
    public enum Direction {
        NORMAL("wheelNormal", false, false),
        INVERTED("wheelInverted", false, true),
        POSITION_AWARE("wheelPositionAware", true, false),
        POSITION_AWARE_INVERTED("wheelPositionAwareInverted", true, true);

        public final String id;
        final boolean positionAware;
        final boolean inverted;

        Direction(String id, boolean positionAware, boolean inverted) {
            this.id = id;
            this.positionAware = positionAware;
            this.inverted = inverted;
        }

        public static Direction of(String id) {
            for (Direction d : values()) {
                if (d.id.equals(id)) return d;
            }
            return NORMAL;
        }
    }

    /** How wheel amounts are scaled into item counts. */
    public enum Scaling {
        PROPORTIONAL("scrollProportional"), ALWAYS_ONE("scrollAlwaysOne");

        public final String id;

        Scaling(String id) {
            this.id = id;
        }

        public static Scaling of(String id) {
            for (Scaling s : values()) {
                if (s.id.equals(id)) return s;
            }
            return PROPORTIONAL;
        }

        double scale(double amount) {
            // signum makes every nonzero amount exactly ±1.
            return this == ALWAYS_ONE ? Math.signum(amount) : amount;
        }
    }

    public static final class Settings {
        final boolean rmb;
        final boolean lmbWithItem;
        final boolean lmbWithoutItem;
        final boolean wheel;
        final SearchOrder order;
        final Direction direction;
        final Scaling scaling;

        public Settings(boolean rmb, boolean lmbWithItem, boolean lmbWithoutItem, boolean wheel,
                SearchOrder order, Direction direction, Scaling scaling) {
            this.rmb = rmb;
            this.lmbWithItem = lmbWithItem;
            this.lmbWithoutItem = lmbWithoutItem;
            this.wheel = wheel;
            this.order = order;
            this.direction = direction;
            this.scaling = scaling;
        }

        public static Settings defaults() {
            return new Settings(true, true, true, true,
                    SearchOrder.LAST_TO_FIRST, Direction.NORMAL, Scaling.PROPORTIONAL);
        }
    }

    public interface Menu {

        int size();

        /** Stack at {@code slot}, or null if empty. */
        ItemSnap item(int slot);

        /** The cursor stack. */
        ItemSnap cursor();

        /** Slot kind: {@link #CONTAINER} / {@link #MAIN} / {@link #HOTBAR} / {@link #IGNORED}. */
        int kind(int slot);

        /** Player-inventory menu: no separate container kind exists. */
        boolean playerOnly();

        /** Screen-space Y, used for position-aware targeting. */
        int y(int slot);

        /** Whether the slot is a pure output (crafting result): never droppable onto. */
        boolean output(int slot);

        boolean mayPickup(int slot);

        boolean accepts(int slot, int from);

        /** Capacity of {@code slot} for the stack at {@code from}; {@link #CURSOR} for the cursor. */
        int limit(int slot, int from);

        /** Whether the stack at {@code slot} (or the cursor) is a bundle. */
        boolean bundle(int slot);

        void click(int slot, int button);

        void quickMove(int slot);

        /** Cancel the vanilla right-drag in progress. */
        void stopVanillaRightDrag();
    }

    private int lastSlot = -1;
    private boolean lmbDrag;
    private boolean rmbDrag;
    private boolean rmbLeftFirst;
    private double wheelRest;

    /** Click operations issued since construction. */
    private int clicks;

    public int clicks() {
        return clicks;
    }

    /** Clears the drag and wheel state. */
    public void reset() {
        lastSlot = -1;
        lmbDrag = false;
        rmbDrag = false;
        rmbLeftFirst = false;
        wheelRest = 0;
    }

    public boolean dragging() {
        return lmbDrag || rmbDrag;
    }

    private void click(Menu m, int slot, int button) {
        clicks++;
        m.click(slot, button);
    }

    private void quickMove(Menu m, int slot) {
        clicks++;
        m.quickMove(slot);
    }

    /** The effective stack limit for the stack at {@code from} in {@code slot} — the menu's
     * limit, capped by the stack's own max. */
    static int limit(Menu m, int slot, int from) {
        // CURSOR reads the cursor stack. With no stack, the menu's limit is returned uncapped.
        ItemSnap s = from == CURSOR ? m.cursor() : m.item(from);
        int l = m.limit(slot, from);
        return s == null ? l : Math.min(l, s.max);
    }

    /** Put exactly {@code k} cursor items into {@code slot} via left/right clicks. */
    private void place(Menu m, int slot, int k) {
        ItemSnap c = m.cursor();
        if (c == null || k <= 0) return;
        ItemSnap have = m.item(slot);
        int room = limit(m, slot, CURSOR) - (have == null ? 0 : have.count);
        // One LEFT click drops the whole cursor when k is all of it and it fits, or fills the slot
        // exactly when k equals the room. Any other k needs k single-item RIGHT clicks.
        if (k == c.count && k <= room || k == room) {
            click(m, slot, LEFT);
        } else {
            for (int i = 0; i < k; i++) click(m, slot, RIGHT);
        }
    }

    public void press(Menu m, int slot, int button, Settings s) {
        lastSlot = slot;
        ItemSnap cursor = m.cursor();
        if (button == LEFT) {
            // LMB drag is armed only when the press starts with an empty cursor. The settings are
            // checked per step.
            lmbDrag = cursor == null;
        } else if (button == RIGHT) {
            rmbDrag = cursor != null && s.rmb;
            rmbLeftFirst = false;
        }
    }

    public void drag(Menu m, int slot, int button, boolean shift, Settings s) {
        // Moving within the same slot repeats nothing.
        if (slot == lastSlot) return;
        if (button == RIGHT && rmbDrag && !rmbLeftFirst) {
            // First move of a right-drag: take over from vanilla's right-drag and also handle
            // the slot the drag started on.
            rmbLeftFirst = true;
            m.stopVanillaRightDrag();
            rmbStep(m, lastSlot);
        }
        // Updated even for out-of-range slots, so re-entering the last data slot counts as a new
        // step.
        lastSlot = slot;
        if (slot < 0 || slot >= m.size()) return;
        if (button == LEFT && lmbDrag) {
            lmbStep(m, slot, shift, s);
        } else if (button == RIGHT && rmbDrag) {
            rmbStep(m, slot);
        }
    }

    public void release(int button) {
        if (button == LEFT) lmbDrag = false;
        else if (button == RIGHT) rmbDrag = false;
    }

    /** LMB drag: gather identical stacks onto the cursor, or quick-move them with shift. */
    private void lmbStep(Menu m, int slot, boolean shift, Settings s) {
        ItemSnap it = m.item(slot);
        if (it == null || !m.mayPickup(slot)) return;
        ItemSnap cursor = m.cursor();
        if (cursor == null) {
            // Without a cursor stack, shift-dragging quick-moves each slot passed over.
            if (s.lmbWithoutItem && shift) quickMove(m, slot);
            return;
        }
        if (!s.lmbWithItem || !it.sameKey(cursor)) return;
        if (shift) {
            quickMove(m, slot);
            return;
        }
        // The combined stack must fit the cursor's max stack size.
        if (cursor.count + it.count > cursor.max) return;
        if (m.output(slot)) {
            // Clicking an output with a matching cursor adds one batch to it.
            click(m, slot, LEFT);
        } else if (cursor.count + it.count <= limit(m, slot, CURSOR)) {
            // Drop the cursor onto the slot, then pick the merged stack back up.
            click(m, slot, LEFT);
            click(m, slot, LEFT);
        }
    }

    /** RMB drag: place one item from the cursor into the slot. */
    private void rmbStep(Menu m, int slot) {
        if (slot < 0 || slot >= m.size()) return;
        ItemSnap cursor = m.cursor();
        if (cursor == null || m.output(slot)) return;
        if (m.bundle(CURSOR)) {
            // A bundle cursor only targets empty slots.
            if (m.item(slot) != null) return;
        } else {
            ItemSnap it = m.item(slot);
            // Skips a different item or a full slot.
            if (it != null && (!it.sameKey(cursor) || it.count >= limit(m, slot, CURSOR))) return;
            if (!m.accepts(slot, CURSOR)) return;
        }
        click(m, slot, RIGHT);
    }

    /**
     * Push the hovered slot's stack toward the other inventory group, or pull matching stacks
     * in. Returns whether the wheel input is consumed.
     */
    public boolean scroll(Menu m, int slot, double amount, Settings s) {
        if (!s.wheel || slot < 0 || slot >= m.size()) return false;
        if (m.kind(slot) == IGNORED) return false;
        ItemSnap sel = m.item(slot);
        // Returning false over a bundle leaves the wheel to the host.
        if (sel != null && m.bundle(slot)) return false;

        double scaled = s.scaling.scale(amount);
        // A change of direction drops the leftover fraction, so 0.6 followed by -0.3 yields -0.3
        // rather than 0.3.
        if (wheelRest != 0 && Math.signum(scaled) != Math.signum(wheelRest)) wheelRest = 0;
        wheelRest += scaled;
        // The cast truncates toward zero and the fraction carries over. Three events of 0.4 give
        // delta 0, 0, 1, leaving about 0.2.
        int delta = (int) wheelRest;
        wheelRest -= delta;
        // The event is consumed even when nothing moves, including over an empty slot.
        if (delta == 0 || sel == null) return true;

        List<Integer> others = others(m, slot, s.order);
        boolean push = delta < 0;
        // Position-aware mode flips the default so the wheel direction follows where most of the
        // other group sits. Ties never flip.
        if (s.direction.positionAware && otherAbove(m, slot, others)) push = !push;
        if (s.direction.inverted) push = !push;

        // Caps both the item count and the number of batches per event.
        int n = Math.min(Math.abs(delta), MAX_ITEMS_PER_EVENT);
        ItemSnap cursor = m.cursor();

        if (m.output(slot)) {
            // Output slot: a held cursor takes output batches onto itself; otherwise pushing
            // moves whole batches to the other group.
            if (cursor != null) takeOutputOntoCursor(m, slot, n);
            else if (push) pushOutput(m, slot, others, n);
            return true;
        }

        // A cursor holding the selected item blocks the transfer; a different item is swapped
        // out of the way and back by push/pull.
        if (cursor != null && cursor.sameKey(sel)) return true;
        if (push) push(m, slot, others, n);
        else pull(m, slot, others, n);
        return true;
    }

    // ---- candidate discovery ----

    /** Slots of the other group in search order: container vs. player inventory, or main vs.
     *  hotbar when only the player's inventory is open. */
    static List<Integer> others(Menu m, int slot, SearchOrder order) {
        int kind = m.kind(slot);
        boolean playerOnly = m.playerOnly();
        List<Integer> out = new ArrayList<>();
        int n = m.size();
        for (int k = 0; k < n; ++k) {
            int i = order == SearchOrder.FIRST_TO_LAST ? k : n - 1 - k;
            int ki = m.kind(i);
            if (i == slot || ki == IGNORED) continue;
            boolean other;
            // A container slot targets every player slot. A player slot targets the container, or
            // the hotbar from main and vice versa when only the player inventory is open.
            if (kind == CONTAINER) {
                other = ki != CONTAINER;
            } else if (playerOnly) {
                other = kind == MAIN ? ki == HOTBAR : ki == MAIN;
            } else {
                other = ki == CONTAINER;
            }
            if (other) out.add(i);
        }
        return out;
    }

    static boolean otherAbove(Menu m, int slot, List<Integer> others) {
        int y = m.y(slot);
        int above = 0, below = 0;
        for (int o : others) {
            // Slots at the same Y count for neither side.
            if (m.y(o) < y) ++above;
            else if (m.y(o) > y) ++below;
        }
        return above > below;
    }

    // ---- stack transfers ----

    /**
     * Distribute up to {@code count} items of {@code from}'s stack among {@code others}: partial
     * stacks of the same key first, then empty slots.
     *
     * @return {@code {slot, amount}} pairs, or null when {@code all} is set and the whole count
     *         could not be placed
     */
    static List<int[]> pushTargets(Menu m, List<Integer> others, int from, int count, boolean all) {
        ItemSnap stack = from == CURSOR ? m.cursor() : m.item(from);
        List<int[]> out = new ArrayList<>();
        // Returns null under all because nothing can be placed.
        if (stack == null) return all ? null : out;
        int left = count;
        for (int o : others) {
            if (left <= 0) break;
            ItemSnap it = m.item(o);
            // Partial stacks of the same key are filled before any empty slot is used.
            if (it == null || m.output(o) || !it.sameKey(stack)) continue;
            int room = Math.min(limit(m, o, from) - it.count, left);
            if (room > 0 && m.accepts(o, from)) {
                out.add(new int[] {o, room});
                left -= room;
            }
        }
        for (int o : others) {
            if (left <= 0) break;
            if (m.item(o) != null || m.output(o) || !m.accepts(o, from)) continue;
            int room = Math.min(limit(m, o, from), left);
            if (room > 0) {
                out.add(new int[] {o, room});
                left -= room;
            }
        }
        // With all set, a partial placement is reported as null so callers can refuse the batch.
        return all && left > 0 ? null : out;
    }

    /** First pickable stack in {@code others} matching {@code sel}, or -1. */
    static int pullSource(Menu m, List<Integer> others, ItemSnap sel) {
        for (int o : others) {
            ItemSnap it = m.item(o);
            if (it != null && it.sameKey(sel) && m.mayPickup(o)) return o;
        }
        return -1;
    }

    /** Move up to {@code n} items from {@code slot} into others' free room; a held cursor is
     *  swapped out of the slot and back. */
    private void push(Menu m, int slot, List<Integer> others, int n) {
        ItemSnap sel = m.item(slot);
        ItemSnap cursor = m.cursor();
        if (sel == null || !m.mayPickup(slot)) return;
        boolean had = cursor != null;
        if (had && (!m.accepts(slot, CURSOR) || limit(m, slot, CURSOR) < cursor.count)) return;
        n = Math.min(n, sel.count);
        List<int[]> targets = pushTargets(m, others, slot, n, false);
        if (targets.isEmpty()) return;

        // A held cursor is swapped into the slot with RIGHT. Without one, RIGHT takes half,
        // rounded up, when that still covers n: 10 items with n=3 gives (10+1)/2=5, so 5 are
        // picked. With n=6, 5 is too few, so LEFT takes all 10.
        int pick = had ? RIGHT : sel.count > n && (sel.count + 1) / 2 >= n ? RIGHT : LEFT;
        click(m, slot, pick);
        ItemSnap picked = m.cursor();
        if (picked == null || !picked.sameKey(sel)) return;

        for (int[] t : targets) {
            ItemSnap c = m.cursor();
            int k = c == null ? 0 : Math.min(Math.min(t[1], n), c.count);
            place(m, t[0], k);
            n -= k;
            if (n <= 0) break;
        }
        boolean leftover = m.cursor() != null;
        // Restores the slot. A leftover of the selected item goes back, or the swapped-out held
        // stack is picked up again. With both, the two are swapped back.
        if (had || leftover) click(m, slot, had && leftover ? RIGHT : LEFT);
    }

    /**
     * Pull up to {@code n} matching items from others into {@code slot}, one source at a time.
     * A held cursor is swapped out at each source and picked back up afterwards.
     */
    private void pull(Menu m, int slot, List<Integer> others, int n) {
        ItemSnap sel = m.item(slot);
        // n is bounded by the selected slot's free room. The slot is non-empty here because scroll
        // returns early on an empty slot.
        n = Math.min(n, limit(m, slot, slot) - sel.count);
        // Caps clicks per event even if sources keep matching.
        for (int guard = 0; n > 0 && guard < MAX_PULL_SOURCES; ++guard) {
            int src = pullSource(m, others, sel);
            if (src < 0) return;
            ItemSnap s = m.item(src);
            ItemSnap cursor = m.cursor();

            if (m.output(src)) {
                // Crafting output: one whole batch straight to the slot, only with an empty
                // cursor and room for the batch.
                ItemSnap now = m.item(slot);
                int have = now == null ? 0 : now.count;
                if (cursor != null || have + s.count > limit(m, slot, src)) return;
                // An existing stack is lifted first so the output batch merges onto the cursor.
                // All of it is then dropped into the slot at once.
                if (now != null) click(m, slot, LEFT);
                click(m, src, LEFT);
                click(m, slot, LEFT);
                // Anything left on the cursor means the batch did not land whole, so stop.
                if (m.cursor() != null) return;
                n -= s.count;
                continue;
            }

            boolean had = cursor != null;
            if (had && (!m.accepts(src, CURSOR) || limit(m, src, CURSOR) < cursor.count)) return;
            ItemSnap now = m.item(slot);
            int room = limit(m, slot, src) - (now == null ? 0 : now.count);
            // LEFT takes the whole source when nothing is held and either all of it is wanted or n
            // covers the slot's free room. Otherwise RIGHT takes half, or swaps a held cursor into
            // the source.
            int pick = !had && (s.count <= n || n >= room) ? LEFT : RIGHT;
            click(m, src, pick);
            ItemSnap picked = m.cursor();
            if (picked == null || !picked.sameKey(sel)) return;

            int k = Math.min(picked.count, n);
            place(m, slot, k);
            n -= k;
            // With a held cursor, only remaining selected items count as leftover. An empty cursor
            // then means the held stack still sits in the source and must be picked back up.
            boolean leftover = m.cursor() != null && (!had || m.cursor().sameKey(sel));
            if (had || leftover) click(m, src, had && leftover ? RIGHT : LEFT);
            ItemSnap after = m.cursor();
            // Stop unless the cursor ended where it started: holding the original different stack
            // again, or empty when nothing was held.
            if (had ? after == null || after.sameKey(sel) : after != null) return;
        }
    }

    /** Move up to {@code n} output batches into others' containers, each batch only if it fits
     *  entirely. */
    private void pushOutput(Menu m, int slot, List<Integer> others, int n) {
        for (int r = 0; r < n; ++r) {
            ItemSnap out = m.item(slot);
            if (out == null || !m.mayPickup(slot)) return;
            // all=true: a batch is taken only when it fits entirely.
            List<int[]> targets = pushTargets(m, others, slot, out.count, true);
            if (targets == null) return;
            click(m, slot, LEFT);
            if (m.cursor() == null) return; // pickup refused
            for (int[] t : targets) {
                if (m.cursor() != null) click(m, t[0], LEFT);
            }
            if (m.cursor() != null) return; // not everything was placed
        }
    }

    /** Take matching output batches onto the held cursor while they fit its max stack size. */
    private void takeOutputOntoCursor(Menu m, int slot, int n) {
        for (int r = 0; r < n; ++r) {
            ItemSnap out = m.item(slot);
            ItemSnap cursor = m.cursor();
            if (out == null || cursor == null || !cursor.sameKey(out)) return;
            if (cursor.count + out.count > cursor.max) return;
            if (!m.mayPickup(slot)) return;
            click(m, slot, LEFT);
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "MouseTweaks[last=%d lmb=%s rmb=%s clicks=%d]",
                lastSlot, lmbDrag, rmbDrag, clicks);
    }
}
