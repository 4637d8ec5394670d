/*
 * Runs container quick actions from keybinds and on-screen buttons. Each tick, tick detects fresh
 * key presses, and start turns an action into either a QuickMovePlan for take and store actions or
 * a SortJob for sorting. Only one of the two is active at a time, and it advances by a budget of
 * clicks per tick until it is done or its screen closes. viewOf caches the platform view per
 * screen object, and buttonRects caches the layout until screen metrics or allowed actions change;
 * render and click share those rectangles. beforeClose can hold a screen open until a sort puts
 * back a carried stack.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.container.ButtonLayout;
import com.allavel.client.core.container.ItemSnap;
import com.allavel.client.core.container.Matching;
import com.allavel.client.core.container.QuickMovePlan;
import com.allavel.client.core.container.SortJob;
import com.allavel.client.core.container.SortOrder;
import com.allavel.client.core.util.Colors;
import com.allavel.client.input.Keys;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.ContainerView;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Container Quick Actions: buttons and keybinds on container screens for taking and
 * storing matching items, moving the whole container, and sorting the container or
 * the player's inventory.
 *
 * The module owns decisions and per-tick budgets; rendering and slot snapshots are
 * the platform's.
 */
public final class ContainerButtonsModule extends Module {

    /**
     * lang is the suffix of the action's translation key. Declaration order sets the key polling
     * order, the order of buttons in the title row, and the bit each action takes in the layout
     * key.
     */
    public enum Action {
        SORT("sort"),
        TAKE_MATCHING("take_matching"),
        STORE_MATCHING("store_matching"),
        TAKE_ALL("take_all"),
        STORE_ALL("store_all"),
        SORT_INVENTORY("sort_inventory");

        final String lang;

        Action(String lang) {
            this.lang = lang;
        }
    }

    /**
     * Only four actions get an enable toggle. TAKE_ALL and STORE_ALL have none, so allowed treats
     * them as always enabled.
     */
    private final Map<Action, BoolSetting> toggles = new EnumMap<>(Action.class);
    /**
     * Every action gets a key setting, and tick depends on this because it calls
     * keys.get(a).name() without a null check.
     */
    private final Map<Action, KeySetting> keys = new EnumMap<>(Action.class);
    private final ChoiceSetting sortOrder;

    /**
     * The running take or store job: the plan, the view it clicks in, and an optional set of item
     * types that each slot must still match.
     */
    private QuickMovePlan plan;
    private ContainerView planView;
    private Set<String> planTypes;
    /**
     * The running sort, its view and the action that started it. closeAfterSort and closeWaitTicks
     * track a requested close that waits for the sort to finish.
     */
    private SortJob sort;
    private ContainerView sortView;
    private Action sortAction;
    private boolean closeAfterSort;
    private int closeWaitTicks;

    /**
     * Each action's key state from the previous tick, so a held key starts its action only on the
     * tick it goes down.
     */
    private final Map<Action, Boolean> wasDown;

    /** Last sort outcome; empty string before any sort. */
    public static volatile String lastSortResult = "";

    /**
     * The last screen passed to viewOf and its view. The platform is asked for a new view only
     * when a different screen object arrives.
     */
    private Object viewScreen;
    private ContainerView screenView;

    public ContainerButtonsModule() {
        super("containers", Category.GAMEPLAY, "itemcounter", true, null);
        toggle(Action.TAKE_MATCHING, "takeMatching");
        toggle(Action.STORE_MATCHING, "storeMatching");
        toggle(Action.SORT, "sortContainer");
        toggle(Action.SORT_INVENTORY, "sortInventory");
        // The choices are the ids of CATEGORY, NAME and AMOUNT, and order() maps the stored id
        // back through SortOrder.of.
        sortOrder = setting(new ChoiceSetting("sortOrder", SortOrder.CATEGORY.id,
                SortOrder.CATEGORY.id, SortOrder.NAME.id, SortOrder.AMOUNT.id));
        key(Action.TAKE_ALL, "takeAllKey");
        key(Action.STORE_ALL, "storeAllKey");
        key(Action.TAKE_MATCHING, "takeMatchingKey");
        key(Action.STORE_MATCHING, "storeMatchingKey");
        key(Action.SORT, "sortKey");
        key(Action.SORT_INVENTORY, "sortInventoryKey");
        wasDown = new EnumMap<>(Action.class);
    }

    private void toggle(Action a, String id) {
        toggles.put(a, setting(new BoolSetting(id, true)));
    }

    private void key(Action a, String id) {
        keys.put(a, setting(new KeySetting(id, KeySetting.UNBOUND)));
    }

    /** The view of the open container, {@code null} when off or the client isn't ready. */
    public ContainerView viewOf(Object screen) {
        if (!enabled() || !AllavelClient.isReady()) {
            return null;
        }
        // The comparison is by identity, so a new screen instance, even of the same kind, gets a
        // fresh view.
        if (screen != viewScreen) {
            viewScreen = screen;
            screenView = AllavelClient.platform().containerView(screen);
        }
        return screenView;
    }

    public SortOrder order() {
        return SortOrder.of(sortOrder.get());
    }

    private boolean allowed(Action a, ContainerView v) {
        if (v == null) {
            return false;
        }
        // On the player's own inventory screen only inventory sorting applies.
        if (v.inventoryScreen() && a != Action.SORT_INVENTORY) {
            return false;
        }
        BoolSetting on = toggles.get(a);
        return on == null || on.on();
    }

    /**
     * Keybinds fire on press; the jobs themselves advance a limited number of clicks
     * per client tick across later ticks.
     */
    @Override
    public void tick(Game game) {
        Object screen = AllavelClient.platform().currentScreen();
        ContainerView view = screen == null ? null : viewOf(screen);

        for (Action a : Action.values()) {
            // With no container view, a key counts as released. A key held while a screen opens
            // therefore fires once the view exists.
            boolean down = view != null && Keys.isDown(keys.get(a).name());
            Boolean was = wasDown.get(a);
            if (down && (was == null || !was)) {
                start(view, a);
            }
            wasDown.put(a, down);
        }

        // The click budget depends on whether the game is single-player. A running sort uses the
        // whole tick and returns before any plan steps.
        int budget = QuickMovePlan.perTick(game.singleplayer());
        if (sort != null) {
            tickSort(budget);
            return;
        }
        if (plan == null) {
            return;
        }
        // A plan whose screen has closed is dropped without further clicks.
        if (planView == null || !planView.stillOpen()) {
            plan = null;
            planView = null;
            return;
        }
        ContainerView v = planView;
        Set<String> types = planTypes;
        // Skips empty slots and, for matching actions, items whose type is not in the set captured
        // at start. These return false without clicking.
        plan.step(budget, slot -> {
            ItemSnap it = v.item(slot);
            if (it == null || (types != null && !types.contains(it.type))) {
                return false;
            }
            v.quickMove(slot);
            return true;
        });
        if (plan.done()) {
            plan = null;
            planView = null;
            planTypes = null;
        }
    }

    private void tickSort(int budget) {
        final ContainerView v = sortView;
        // Losing the menu ends the sort at once with the reason "menu closed".
        if (v == null || !v.menuOpen()) {
            endSort("menu closed");
            return;
        }
        // A container closed mid-job cancels it unless the close was requested
        // (closeAfterSort).
        if (!closeAfterSort && !v.stillOpen()) {
            sort.cancel();
        }
        // The adapter gives SortJob single-slot reads, batched reads taken from one items()
        // snapshot with out-of-range indices mapped to null, the cursor stack, and left clicks.
        sort.step(new SortJob.Menu() {
            public ItemSnap get(int slot) {
                return v.item(slot);
            }
            public ItemSnap[] get(int[] slots) {
                ItemSnap[] all = v.items();
                ItemSnap[] out = new ItemSnap[slots.length];
                for (int i = 0; i < slots.length; i++) {
                    out[i] = slots[i] >= 0 && slots[i] < all.length ? all[slots[i]] : null;
                }
                return out;
            }
            public ItemSnap cursor() {
                return v.cursor();
            }
            public void leftClick(int slot) {
                v.leftClick(slot);
            }
        }, budget);

        // After a requested close the sort gets up to 40 ticks. The counter reaches 41 on the 41st
        // tick, and then the sort ends anyway and the screen closes.
        if (closeAfterSort) {
            closeWaitTicks++;
        }
        if (sort.done() || (closeAfterSort && closeWaitTicks > 40)) {
            // closeAfterSort is read here because endSort resets it.
            boolean close = closeAfterSort;
            endSort(sort.end().name());
            if (close) {
                v.close();
            }
        }
    }

    private void endSort(String why) {
        if (sort != null) {
            // Locale.ROOT keeps the numbers in the result text independent of the user's locale.
            lastSortResult = String.format(Locale.ROOT,
                    "end=%s clicks=%d replans=%d action=%s (%s)",
                    sort.end(), sort.clicks(), sort.replans(), sortAction, why);
            AllavelClient.LOGGER.info("Allavel Client: sort finished: " + lastSortResult);
        }
        sort = null;
        sortView = null;
        sortAction = null;
        closeAfterSort = false;
        closeWaitTicks = 0;
    }

    private void start(ContainerView view, Action a) {
        if (!allowed(a, view)) {
            return;
        }
        if (sort != null) {
            // While sorting, only the sort controls respond: a second press of the
            // active sort's own button is the cancel.
            if ((a == Action.SORT || a == Action.SORT_INVENTORY) && a == sortAction) {
                sort.cancel();
            }
            return;
        }
        // c is the number of container slots, with player slots after them. SORT uses the 27 slots
        // following the container as spare space, so c=27 gives region 0..26 and spare 27..53.
        int c = view.containerSlots();
        switch (a) {
            case SORT -> startSort(view, a, range(0, c), range(c, c + 36 - 9));
            case SORT_INVENTORY -> {
                int m = view.mainStart();
                // On the player's own screen there is no container to use as spare space.
                startSort(view, a, range(m, m + 27),
                        view.inventoryScreen() ? new int[0] : range(0, c));
            }
            case TAKE_ALL -> queue(view, QuickMovePlan.takeAll(c), null);
            case STORE_ALL -> queue(view,
                    QuickMovePlan.storeAll(c, view.totalSlots(), Keys.isShiftDown()), null);
            case TAKE_MATCHING -> {
                ItemSnap[] menu = view.items();
                // The types come from the opposite side: taking matches what slots c..c+36 hold,
                // and storing matches what the container slots hold.
                queue(view, QuickMovePlan.of(Matching.takeMatching(menu, c)),
                        Matching.types(menu, c, c + 36));
            }
            case STORE_MATCHING -> {
                ItemSnap[] menu = view.items();
                queue(view, QuickMovePlan.of(Matching.storeMatching(menu, c, Keys.isShiftDown())),
                        Matching.types(menu, 0, c));
            }
        }
    }

    /**
     * Replaces any pending plan. The type set is copied into a new HashSet, so later changes to
     * the caller's set leave the filter alone.
     */
    private void queue(ContainerView view, QuickMovePlan p, Set<String> types) {
        plan = p;
        planView = view;
        planTypes = types == null ? null : new HashSet<>(types);
    }

    /**
     * Starting a sort discards any pending quick-move plan, so the two never click together.
     */
    private void startSort(ContainerView view, Action a, int[] region, int[] spare) {
        plan = null;
        planView = null;
        sort = new SortJob(region, spare, order());
        sortView = view;
        sortAction = a;
    }

    /**
     * Yields from through to-1. A reversed range gives an empty array instead of a negative array
     * size.
     */
    private static int[] range(int from, int to) {
        int[] r = new int[Math.max(0, to - from)];
        for (int i = 0; i < r.length; i++) {
            r[i] = from + i;
        }
        return r;
    }

    /** True while a quick-move plan or sort job is still clicking the screen. */
    public boolean busy() {
        return plan != null || sort != null;
    }

    public boolean sorting() {
        return sort != null;
    }

    public boolean sortCarrying() {
        return sort != null && sort.carrying();
    }

    /** Menu clicks the active sort has performed; {@code -1} when none is running. */
    public int sortClicks() {
        return sort == null ? -1 : sort.clicks();
    }

    /** Called when a screen is about to close; {@code true} keeps it open to finish. */
    public boolean beforeClose(Object screen) {
        // With no sort running, or with its container already gone, the close goes ahead.
        if (sort == null || sortView == null || !sortView.stillOpen()) {
            return false;
        }
        sort.cancel();
        if (sort.carrying() || closeAfterSort) {
            // Never close mid-drag: the held stack would end up on the player's
            // cursor. The next ticks put it back, then the screen really closes.
            closeAfterSort = true;
            return true;
        }
        // Nothing is held, so the sort ends and the screen may close.
        endSort("screen closed");
        return false;
    }

    private List<Action> rowActions(ContainerView v) {
        List<Action> out = new ArrayList<>();
        if (v.inventoryScreen()) {
            return out; // SORT_INVENTORY is placed separately in layout
        }
        for (Action a : Action.values()) {
            if (a != Action.SORT_INVENTORY && allowed(a, v)) {
                out.add(a);
            }
        }
        return out;
    }

    private ContainerView rectsView;
    /**
     * Layout key holds left, top, image width and height, screen width and height, the recipe book
     * flag, and the allowed-action bitmask. rectsKey is the key of the cached layout, and keyNow
     * is scratch space reused on each call.
     */
    private final int[] rectsKey = new int[8];
    private final int[] keyNow = new int[8];
    private Map<Action, int[]> rects;

    private void layoutKey(ContainerView v, int[] k) {
        k[0] = v.left();
        k[1] = v.top();
        k[2] = v.imageWidth();
        k[3] = v.imageHeight();
        k[4] = v.screenWidth();
        k[5] = v.screenHeight();
        k[6] = v.recipeBookCovers() ? 1 : 0;
        int bits = 0;
        for (Action a : Action.values()) {
            if (allowed(a, v)) {
                // One bit per action ordinal, so allowing only SORT and STORE_ALL gives 1 | 16 =
                // 17.
                bits |= 1 << a.ordinal();
            }
        }
        k[7] = bits;
    }

    /**
     * Button rectangles per action, relative to the screen. Cached: the layout is
     * recomputed only when the view or the layout key (screen metrics and allowed
     * actions) changes.
     */
    public Map<Action, int[]> buttonRects(Object screen) {
        ContainerView v = viewOf(screen);
        if (v == null) {
            return Collections.emptyMap();
        }
        layoutKey(v, keyNow);
        // Rebuilds when the view object or any key entry differs. The new key is copied into
        // rectsKey only after a rebuild.
        if (v != rectsView || !java.util.Arrays.equals(keyNow, rectsKey)) {
            rects = java.util.Collections.unmodifiableMap(layout(v));
            rectsView = v;
            System.arraycopy(keyNow, 0, rectsKey, 0, keyNow.length);
        }
        return rects;
    }

    private Map<Action, int[]> layout(ContainerView v) {
        Map<Action, int[]> out = new EnumMap<>(Action.class);
        int[] image = {v.left(), v.top(), v.imageWidth(), v.imageHeight()};
        List<Action> row = rowActions(v);
        // titleRow places the row beside the title, avoiding the screen's widgets. When it returns
        // null, the row actions get no rectangles.
        ButtonLayout.Placement p = ButtonLayout.titleRow(row.size(), image, v.titleRect(),
                v.widgetRects(), v.screenWidth(), v.screenHeight());
        List<int[]> avoid = new ArrayList<>(v.widgetRects());
        if (p != null) {
            for (int i = 0; i < row.size(); i++) {
                out.put(row.get(i), p.button(i));
            }
            // The placed row is added to the rectangles the inventory sort button must avoid.
            avoid.add(p.bounds());
        }
        if (allowed(Action.SORT_INVENTORY, v) && !v.recipeBookCovers()) {
            int[] label = v.inventoryLabelRect();
            if (label != null) {
                avoid.add(label);
            }
            avoid.add(v.titleRect());
            // Height of the inventory sort button: 70 below the top on the player's screen, 2
            // above the inventory label when there is one, otherwise 96 above the image bottom.
            int y = v.inventoryScreen() ? v.top() + 70
                    : label != null ? label[1] - 2 : v.top() + v.imageHeight() - 96;
            ButtonLayout.Placement q = ButtonLayout.single(image, y, avoid, v.screenWidth(),
                    v.screenHeight());
            if (q != null) {
                out.put(Action.SORT_INVENTORY, q.button(0));
            }
        }
        return out;
    }

    private Action hit(Map<Action, int[]> rects, double x, double y) {
        for (Map.Entry<Action, int[]> e : rects.entrySet()) {
            if (ButtonLayout.inside(e.getValue(), x, y)) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Draw the buttons into the overlay layer: vector-drawn glyphs, a hover tooltip
     * carrying the live sort progress, and a fill bar that grows while the sort runs.
     */
    public void render(Object screen, Canvas c, int mouseX, int mouseY) {
        ContainerView v = viewOf(screen);
        if (v == null) {
            return;
        }
        Map<Action, int[]> rects = buttonRects(screen);
        Action hover = hit(rects, mouseX, mouseY);
        c.nextLayer();
        for (Map.Entry<Action, int[]> e : rects.entrySet()) {
            Action a = e.getKey();
            int[] r = e.getValue();
            int x = r[0], y = r[1], w = r[2], h = r[3];
            boolean hv = hover == a;
            boolean running = sort != null && sortAction == a;
            // Two fills draw a one-pixel border and a darker inner face, and hover darkens both.
            c.fill(x, y, x + w, y + h, hv ? 0xFF5A5A5A : 0xFF8B8B8B);
            c.fill(x + 1, y + 1, x + w - 1, y + h - 1, hv ? 0xFF2C2C2C : 0xFF3A3A3A);
            if (running) {
                // The progress fill spans the inner width, so width 20 at progress 0.5 gives
                // round(18 * 0.5) = 9 pixels.
                int pw = Math.round((w - 2) * sort.progress());
                c.fill(x + 1, y + 1, x + 1 + pw, y + h - 1, Colors.fade(0xFF22C55E, 0.45));
            }
            int col = hv ? 0xFF22C55E : 0xFFE0E0E0;
            icon(c, a, x + w / 2, y + h / 2, running, col);
        }
        if (hover != null) {
            tooltip(c, hover, mouseX, mouseY);
        }
    }

    private void tooltip(Canvas c, Action a, int mouseX, int mouseY) {
        String tip;
        if (sort != null && sortAction == a) {
            int done = sort.clicks();
            // The total shown is clicks so far plus the remaining estimate, clamped at zero so a
            // negative estimate cannot lower it.
            int left = Math.max(0, sort.remainingEstimate());
            tip = T.tr("enzonicclient.containers.sorting", done, done + left);
        } else if (a == Action.SORT || a == Action.SORT_INVENTORY) {
            tip = T.tr("enzonicclient.containers." + a.lang) + " ("
                    + T.option(order().id) + ")";
        } else {
            tip = T.tr("enzonicclient.containers." + a.lang);
        }
        int tw = com.allavel.client.ui.Draw.textWidth(tip) + 8;
        // Keeps the tooltip 2 pixels inside the right edge and at least 2 pixels below the top.
        int tx = Math.min(mouseX + 8, c.width() - tw - 2);
        int ty = Math.max(2, mouseY - 16);
        c.nextLayer();
        c.fill(tx, ty, tx + tw, ty + 13, 0xF0100010);
        c.fill(tx, ty, tx + tw, ty + 1, Colors.fade(0xFF22C55E, 0.8));
        c.text(tip, tx + 4, ty + 3, 0xFFFFFFFF, true);
    }

    /** A small vector glyph inside the button. */
    private static void icon(Canvas c, Action a, int cx, int cy, boolean running, int argb) {
        if (running) {
            // A running button shows an X made of two five-pixel diagonals instead of its glyph.
            for (int i = -2; i <= 2; i++) {
                c.fill(cx + i, cy + i, cx + i + 1, cy + i + 1, argb);
                c.fill(cx + i, cy - i, cx + i + 1, cy - i + 1, argb);
            }
            return;
        }
        switch (a) {
            case TAKE_ALL -> arrow(c, cx, cy, true, argb);
            case STORE_ALL -> arrow(c, cx, cy, false, argb);
            case TAKE_MATCHING -> {
                arrow(c, cx - 2, cy, true, argb);
                equals(c, cx + 2, cy, argb);
            }
            case STORE_MATCHING -> {
                arrow(c, cx - 2, cy, false, argb);
                equals(c, cx + 2, cy, argb);
            }
            default -> { // horizontal sort bars, longest on top
                for (int i = 0; i < 3; i++) {
                    // Each bar sits 3 pixels lower and is 2 pixels shorter than the one above,
                    // giving widths 7, 5 and 3.
                    c.fill(cx - 3, cy - 3 + i * 3, cx - 3 + 7 - i * 2, cy - 2 + i * 3, argb);
                }
            }
        }
    }

    private static void equals(Canvas c, int x, int cy, int argb) {
        c.fill(x, cy - 1, x + 3, cy, argb);
        c.fill(x, cy + 1, x + 3, cy + 2, argb);
    }

    private static void arrow(Canvas c, int cx, int cy, boolean down, int argb) {
        if (down) {
            // The down arrow has its shaft above and a head whose rows widen upward to a one-pixel
            // tip below. The up arrow mirrors this.
            c.fill(cx, cy - 4, cx + 1, cy, argb);
        } else {
            c.fill(cx, cy + 1, cx + 1, cy + 5, argb);
        }
        for (int r = 0; r < 3; r++) {
            int y = down ? cy + 2 - r : cy - 2 + r;
            c.fill(cx - r, y, cx + r + 1, y + 1, argb);
        }
    }

    /** Center of an action's button in screen pixels ({@code null} if hidden). */
    public int[] buttonPoint(Object screen, Action a) {
        int[] r = buttonRects(screen).get(a);
        // The center uses integer division, so x=100 with width 15 gives 107.
        return r == null ? null : new int[] {r[0] + r[2] / 2, r[1] + r[3] / 2};
    }

    /**
     * A click landed somewhere in the screen; run the button under it. Returns true
     * when a button was hit.
     */
    public boolean click(Object screen, double x, double y, int button) {
        // Only button 0 triggers actions.
        if (button != 0) {
            return false;
        }
        ContainerView v = viewOf(screen);
        if (v == null) {
            return false;
        }
        Map<Action, int[]> rects = buttonRects(screen);
        Action a = hit(rects, x, y);
        if (a == null) {
            return false;
        }
        // The view is told to ignore the release of this click, then the action starts just as a
        // key press would.
        v.ignoreNextRelease();
        start(v, a);
        return true;
    }

}
