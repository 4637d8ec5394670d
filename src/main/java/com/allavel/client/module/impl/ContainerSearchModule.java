/*
 * Adds a search box to container screens that outlines the slots whose items match the query and
 * dims the other occupied slots. bind() attaches the module to one screen object at a time and
 * caches its layout and slot view, and tick() drops that binding and the focus once a different
 * screen is current. render() builds a matcher from the query every frame, refreshes the per-slot
 * hit flags at most every MATCH_MS through updateHits(), then draws the overlay and the box.
 * click(), key() and typed() feed mouse and keyboard input into the shared TextEdit and the
 * focused flag. syncTextInput() asks the platform for text input only while the box is focused or
 * type-anywhere is on, and only while the bound screen is still showing.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.bridge.SafeText;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.container.ItemSearch;
import com.allavel.client.core.container.ItemSnap;
import com.allavel.client.core.text.TextEdit;
import com.allavel.client.core.util.Colors;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.ContainerView;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.ItemView;
import com.allavel.client.platform.TweakView;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;

import java.util.List;

/**
 * Search a screen's own slots: a box appears and every slot whose item
 * matches the query gets an outline; the rest are dimmed under a wash.
 * Nothing is filtered — the slots stay put so clicking still works.
 *
 * <p>While the box is focused, key presses other than function keys go to
 * the query.
 */
public final class ContainerSearchModule extends com.allavel.client.module.Module {

    /**
     * Longest query the TextEdit accepts.
     */
    private static final int MAX_QUERY = 50;
    /**
     * Height of the box in pixels, also used to test whether the box fits below the panel.
     */
    private static final int BOX_H = 13;
    /** Minimum interval between matcher passes. */
    private static final long MATCH_MS = 100;

    private final BoolSetting typeAnywhere = setting(new BoolSetting("searchTypeAnywhere", false));
    private final BoolSetting insideItems = setting(new BoolSetting("searchInside", true));
    private final BoolSetting keepQuery = setting(new BoolSetting("searchKeepQuery", false));
    private final ColorSetting color = setting(new ColorSetting("searchColor", 0xFF4ADE80));

    /**
     * Screen object the per-screen fields belong to; it is compared by identity, so any new screen
     * instance triggers a rebind.
     */
    private Object screen;
    private ContainerView layout;
    private TweakView slots;
    private final TextEdit edit = new TextEdit(MAX_QUERY);
    private boolean focused;
    /**
     * Last value passed to the platform's textInput, so the platform is only called when the
     * wanted state changes.
     */
    private boolean textInputOn;

    /**
     * Match flags indexed like the slot view; the array is reallocated only when the slot count
     * changes.
     */
    private boolean[] hits = new boolean[0];
    private int hitCount;
    private long hitsAt;
    /**
     * Query the flags were computed for; null forces a fresh pass even when the text is unchanged.
     */
    private String hitsQuery;

    public ContainerSearchModule() {
        super("containersearch", Category.GAMEPLAY, "search", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    @Override
    protected void onToggle(boolean enabled) {
        // slots is left as is; with screen null, the next bind() takes the rebind branch for any
        // target and replaces it.
        focused = false;
        screen = null; // rebind on next use
        layout = null; // so text input is not wanted once the screen closes
    }

    @Override
    public void tick(Game game) {
        // The bound screen is no longer current, so per-screen state goes, and the query too
        // unless keepQuery is on; syncTextInput then turns text input off on the same tick.
        if (screen != null && AllavelClient.platform().currentScreen() != screen) {
            screen = null;
            layout = null;
            slots = null;
            focused = false;
            if (!keepQuery.on()) {
                edit.clear();
            }
        }
        syncTextInput();
    }

    private void syncTextInput() {
        // Requiring layout means text input is never requested where bind() rejected the screen
        // (inventory screen or no slot view).
        boolean want = (focused || typeAnywhere.on()) && layout != null
                && AllavelClient.platform().currentScreen() == screen;
        if (want != textInputOn) {
            textInputOn = want;
            AllavelClient.platform().textInput(want);
        }
    }

    // --- per-screen state -----------------------------------------------------

    /** Whether search applies to this screen (enabled, not the inventory, has a slot view). */
    public boolean appliesTo(Object target) {
        // enabled() is checked first, so a disabled module never binds and never clears the query.
        return enabled() && bind(target);
    }

    private boolean bind(Object target) {
        if (target == null) {
            return false;
        }
        // Only a new screen object re-runs setup; repeated calls for the same screen return the
        // cached answer, including a cached refusal.
        if (target != screen) {
            screen = target;
            focused = false;
            if (!keepQuery.on()) {
                edit.clear();
            }
            // A new screen may have the same query but different slots, so the old flags must not
            // be reused.
            hitsQuery = null;
            ContainerView view = AllavelClient.platform().containerView(target);
            // The player's own inventory screen is excluded.
            layout = view != null && !view.inventoryScreen() ? view : null;
            slots = layout != null
                    ? AllavelClient.platform().tweakView(target) : null;
            // After this, layout != null implies slots != null, which box(), drawBox() and
            // syncTextInput rely on.
            if (slots == null) {
                layout = null;
            }
        }
        return slots != null;
    }

    /** The box rect — below the panel, or above when it doesn't fit or is blocked. */
    private int[] box() {
        // Panel width less 16, clamped to 60..120: a 176-wide panel gives 160, then 120; a 70-wide
        // panel gives 54, then 60.
        int boxW = Math.max(60, Math.min(120, layout.imageWidth() - 16));
        // Centres the box on the panel: left 100, width 176, box 120 gives bx = 100 + 28 = 128.
        int bx = layout.left() + (layout.imageWidth() - boxW) / 2;
        int by = layout.top() + layout.imageHeight() + 3;
        int[] rect = {bx, by, boxW, BOX_H};
        // Falls back to the panel's top-left corner when the bottom edge would come within 2 px of
        // the screen bottom or overlaps a button; the top is kept at least 2 px from the screen
        // edge, and the fallback is not tested for overlap again.
        if (by + BOX_H > layout.screenHeight() - 2 || blocked(rect)) {
            rect[0] = layout.left();
            rect[1] = Math.max(2, layout.top() - BOX_H - 3);
        }
        return rect;
    }

    /** Whether the rect overlaps one of the containers module's buttons. */
    private boolean blocked(int[] rect) {
        for (int[] r : AllavelClient.modules().containers.buttonRects(screen).values()) {
            // Rects are {x, y, w, h}; strict comparisons mean rects that only touch at an edge do
            // not count as overlapping.
            if (rect[0] < r[0] + r[2] && r[0] < rect[0] + rect[2]
                    && rect[1] < r[1] + r[3] && r[1] < rect[1] + rect[3]) {
                return true;
            }
        }
        return false;
    }

    private static boolean inside(int[] rect, double mx, double my) {
        // Half-open test: the left and top edges are inside, the right and bottom edges are not.
        return mx >= rect[0] && mx < rect[0] + rect[2]
                && my >= rect[1] && my < rect[1] + rect[3];
    }

    // --- rendering ------------------------------------------------------------

    /** The panel's pass: wash, outlines, and the box. */
    public void render(Object target, Canvas canvas, int mouseX, int mouseY) {
        // appliesTo() binds first, so slots is non-null by the time stillOpen() runs.
        if (!appliesTo(target) || !slots.stillOpen()) {
            return;
        }
        // The matcher is rebuilt every frame; only the hit flags are throttled.
        ItemSearch search = new ItemSearch(edit.text());
        if (!search.empty()) {
            updateHits(search);
            // Alpha is forced to opaque so the outline stays solid; the fill inside uses a faded
            // copy.
            int accent = color.argb() | 0xFF000000;
            canvas.push();
            // Raised and moved to a new layer so the overlay draws over the slot items; pop()
            // restores the transform.
            canvas.raise(300F);
            canvas.nextLayer();
            // Bounded by both lengths, since the slot count can differ from the length of the hits
            // array until the next match pass.
            for (int i = 0; i < hits.length && i < slots.size(); i++) {
                if (slots.kind(i) == -1 || slots.item(i) == null) {
                    continue; // slots of kind -1 and empty slots get no overlay
                }
                int[] p = slots.slotCenter(i);
                // slotCenter gives the centre of a 16x16 slot; minus 8 is its top-left corner, and
                // the outline sits one pixel outside it.
                int x = p[0] - 8;
                int y = p[1] - 8;
                if (hits[i]) {
                    canvas.fill(x, y, x + 16, y + 16,
                            Colors.fade(accent, 0.25));
                    Draw.outline(canvas, x - 1, y - 1, x + 17, y + 17,
                            accent);
                } else {
                    canvas.fill(x, y, x + 16, y + 16, 0xB0101010);
                }
            }
            canvas.pop();
        }
        // -1 tells drawBox to show no count badge while the query is empty.
        drawBox(canvas, search.empty() ? -1 : hitCount);
    }

    /** One matcher pass per {@link #MATCH_MS}; frames reuse the flags. */
    private void updateHits(ItemSearch search) {
        long now = System.currentTimeMillis();
        // Skips the pass only when the text, the slot count and the 100 ms window all hold, so an
        // edit is matched at once while an unchanged query is still re-run to pick up changed slot
        // contents.
        if (edit.text().equals(hitsQuery)
                && now - hitsAt < MATCH_MS && hits.length == slots.size()) {
            return;
        }
        hitsQuery = edit.text();
        hitsAt = now;
        if (hits.length != slots.size()) {
            hits = new boolean[slots.size()];
        }
        Game game = AllavelClient.game();
        hitCount = 0;
        for (int i = 0; i < hits.length; i++) {
            ItemSnap snap = slots.item(i);
            // Matches the slot's name and type; an empty slot never matches.
            boolean hit = snap != null && search.matches(snap.name, snap.type);
            // The contents search runs only for occupied slots that failed the direct match, and
            // only with searchInside on.
            if (snap != null && !hit && insideItems.on()) {
                hit = matchesInside(search, game, slots.view(i));
            }
            hits[i] = hit;
            // Kind -1 slots can be flagged but are not counted, in line with render(), which gives
            // them no overlay.
            if (hit && slots.kind(i) != -1) {
                hitCount++;
            }
        }
    }

    /** Whether any item inside the stack matches by name or id. */
    private static boolean matchesInside(
            ItemSearch search, Game game, ItemView stack) {
        // A null stack and a null contents list both mean no match; null entries in the list are
        // skipped.
        List<ItemView> inner = stack == null
                ? null : game.containerContents(stack);
        if (inner == null) {
            return false;
        }
        for (ItemView item : inner) {
            if (item == null) {
                continue;
            }
            if (search.matches(game.itemName(item), game.itemId(item))) {
                return true;
            }
        }
        return false;
    }

    private void drawBox(Canvas canvas, int matches) {
        int[] r = box();
        int bx = r[0];
        int by = r[1];
        int boxW = r[2];
        int boxH = r[3];
        canvas.nextLayer();
        // The border and the icon turn green while the box is focused.
        Draw.roundBox(canvas, bx, by, bx + boxW, by + boxH, 3,
                0xF0101010, (focused ? 0xFF22C55E
                        : 0xFF4A4A4A));
        canvas.icon("search", bx + 3, by + 3, 7,
                (focused ? 0xFF22C55E
                        : 0xFFA3A3A3));
        int textX = bx + 13;
        int rightEdge = bx + boxW - 4;
        // The count is drawn at the right edge; its width plus a 3 px gap comes off the text room,
        // green when there are matches and red at zero.
        if (matches >= 0) {
            String badge = String.valueOf(matches);
            rightEdge -= Draw.textWidth(badge) + 3;
            canvas.text(badge, rightEdge + 3, by + 3,
                    (matches > 0
                            ? 0xFF22C55E : 0xFFEF4444), false);
        }
        int room = rightEdge - textX;
        // The hint shows only when the query is empty and the box unfocused; a focused empty box
        // shows the cursor instead.
        if (edit.isEmpty() && !focused) {
            canvas.text(Draw.ellipsize(
                    T.tr("enzonicclient.search.hint"), room),
                    textX, by + 3, 0xFF6B6B6B, false);
        } else {
            String shown = edit.text();
            // Drops leading characters until the text fits in the room less 4 px for the cursor,
            // so a long query shows only its tail.
            while (!shown.isEmpty()
                    && Draw.textWidth(shown) > room - 4) {
                shown = shown.substring(1); // keep the end of the query visible
            }
            // A selection highlights the whole visible text, and the cursor is hidden while one
            // exists.
            if (edit.selected()) {
                canvas.fill(textX - 1, by + 1,
                        textX + Draw.textWidth(shown) + 1, by + boxH - 1,
                        0xFF15803D);
            }
            canvas.text(shown, textX, by + 3, 0xFFF5F5F5, false);
            // Cursor blink: visible during even half-seconds of the clock.
            if (focused && !edit.selected()
                    && System.currentTimeMillis() / 500 % 2 == 0) {
                int cx = textX + Draw.textWidth(shown);
                canvas.fill(cx, by + 2, cx + 1, by + boxH - 2,
                        0xFFF5F5F5);
            }
        }
    }

    // --- input ------------------------------------------------------------------

    /** True when the click landed in the box; a click elsewhere drops focus. */
    public boolean click(Object target, double mx, double my, int button) {
        // appliesTo() binds the target first, so box() has a layout to measure.
        if (!appliesTo(target)) {
            return false;
        }
        if (!inside(box(), mx, my)) {
            focused = false;
            return false;
        }
        // Button 1 also empties the query before focusing.
        if (button == 1) {
            edit.clear();
        }
        focused = true;
        layout.ignoreNextRelease(); // same physical release must not click a slot
        syncTextInput();
        return true;
    }

    /** Key hook: Ctrl+F focuses the box; while focused, editing keys go to the query. */
    public boolean key(String keyName, boolean control) {
        Object current = AllavelClient.platform().currentScreen();
        if (!appliesTo(current)) {
            return false;
        }
        if (!focused) {
            // Ctrl+F only focuses; the key is consumed and not passed to the editor.
            if (control && "key.keyboard.f".equals(keyName)) {
                focused = true;
                return true;
            }
            return false;
        }
        // Matches names like key.keyboard.f5, but not key.keyboard.f itself, which needs at least
        // one digit after the f.
        if (keyName.matches("key\\.keyboard\\.f\\d+")) {
            return false; // function keys pass through
        }
        // Escape and both enter keys only drop focus; the key is still reported as consumed.
        if ("key.keyboard.escape".equals(keyName)
                || "key.keyboard.enter".equals(keyName)
                || "key.keyboard.keypad.enter".equals(keyName)) {
            focused = false;
        } else {
            edit.key(keyName, control,
                    AllavelClient.platform().clipboard());
        }
        return true;
    }

    /** Typed-text hook; with type-anywhere on, a letter focuses the box. */
    public boolean typed(int codePoint) {
        Object current = AllavelClient.platform().currentScreen();
        // Code points SafeText rejects are never added to the query.
        if (!appliesTo(current) || !SafeText.typeable(codePoint)) {
            return false;
        }
        if (!focused) {
            // With type-anywhere, only a letter starts a search: it focuses the box, clears the
            // old query and becomes the first character.
            if (!typeAnywhere.on() || !Character.isLetter(codePoint)) {
                return false;
            }
            focused = true;
            edit.clear();
        }
        edit.type(codePoint);
        return true;
    }
}
