/*
 * Draws and drives the client's main menu: a centered panel with a header, a module card grid, and
 * a settings side that slides in over the grid. The settings side shows one module, the General
 * settings, or a searchable list of every key bind. render lays out the whole screen again each
 * frame through the Ui helper, and the mouse handlers pass events on to that helper's dispatch
 * methods. The view animation's target decides which side takes input, while selected, generalView
 * and keysView decide what the settings side shows. The rendering callbacks and the input handlers
 * share the key-capture state (listening, cancelled) and the color picker. When the screen is
 * removed, the config is saved if anything marked it dirty.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.config.ConfigManager;
import com.allavel.client.core.anim.Animation;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.ModuleState;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.config.Setting;
import com.allavel.client.core.config.StringSetting;
import com.allavel.client.core.text.TextEdit;
import com.allavel.client.core.util.Colors;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.KeyInput;
import com.allavel.client.platform.UiRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MenuUi implements UiRoot {

    /**
     * Narrowest a card may be; grid() divides the available width by this plus GAP to get the
     * column count.
     */
    private static final int CARD_MIN_W = 84;
    private static final int CARD_H = 62;
    private static final int GAP = 6;
    /**
     * Height of every row in the settings and key bind lists; content height is the row count
     * times this.
     */
    private static final int ROW_H = 20;

    /**
     * Screen handed back to the platform by close().
     */
    private final Object parent;
    private final Ui ui = new Ui();
    private final Animation open = new Animation(0, 180);
    private final Animation view = new Animation(0, 200); // 0 = grid, 1 = settings
    private final Animation gridScroll = new Animation(0, 120);
    private final Animation settingsScroll = new Animation(0, 120);
    private int width, height;
    /**
     * init can run again, for example after a resize; this flag limits the fade-in and the open
     * log line to the first call.
     */
    private boolean opened;
    private final TextEdit search = new TextEdit(32);
    private Category filter;
    private Module selected;
    private boolean generalView;
    private boolean keysView;
    private final TextEdit keySearch = new TextEdit(32);
    /**
     * Key bind waiting for the next key or mouse button; null when nothing is being captured.
     */
    private KeySetting listening;
    /**
     * Open color picker. While it is set, its bounds are given to the Ui as a blocker each frame,
     * and a click outside it closes it.
     */
    private ColorPicker picker;
    /**
     * Recomputed every frame from content height minus visible height, never below 0, and used to
     * clamp scroll targets.
     */
    private int gridMaxScroll, settingsMaxScroll;
    /**
     * Set during layout when something is hovered, then drawn last so it sits above the panel and
     * picker, and cleared after drawing.
     */
    private String pendingTooltip;
    private KeySetting cancelled; // bind cancelled by the current click, so that click doesn't re-arm it

    public MenuUi(Object parent) { this.parent = parent; }

    /**
     * True whenever the settings side has something to show; settings() assumes selected is
     * non-null when the other two flags are false.
     */
    private boolean inSettings() { return selected != null || generalView || keysView; }

    @Override
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        // The picker is built from the screen size, so it is dropped whenever the size is set
        // again.
        this.picker = null;
        if (!opened) {
            opened = true;
            open.animateTo(1, System.nanoTime());
            boolean inWorld = AllavelClient.game().inWorld();
            AllavelClient.LOGGER.info("Allavel menu opened (in world: {}, server: {})",
                    inWorld, !inWorld ? "none"
                            : AllavelClient.game().singleplayer() ? "singleplayer" : "multiplayer");
        }
    }

    /**
     * Points the settings side at module m, drops any key capture or picker, and starts the slide
     * toward the settings side.
     */
    public void openSettings(Module m) {
        selected = m;
        generalView = false;
        listening = null;
        picker = null;
        // Snapping instead of animating means a newly opened page starts at its top rather than
        // gliding up from the previous page's offset.
        settingsScroll.snapTo(0);
        view.animateTo(1, System.nanoTime());
    }

    private void openGeneral() {
        selected = null;
        generalView = true;
        keysView = false;
        listening = null;
        picker = null;
        settingsScroll.snapTo(0);
        view.animateTo(1, System.nanoTime());
    }

    private void openKeys() {
        selected = null;
        generalView = false;
        keysView = true;
        keySearch.clear();
        listening = null;
        picker = null;
        settingsScroll.snapTo(0);
        view.animateTo(1, System.nanoTime());
    }

    /**
     * Clears all three view flags at once, so inSettings() turns false right away and only the
     * grid is drawn while the view animates back to 0.
     */
    private void back() {
        keysView = false;
        listening = null;
        picker = null;
        selected = null;
        generalView = false;
        view.animateTo(0, System.nanoTime());
    }

    private void close() { AllavelClient.platform().setScreen(parent); }

    private void openEditor() {
        // This menu is passed to the HUD editor as its parent so that the editor can return here.
        AllavelClient.platform().setScreen(AllavelClient.platform().wrap(new HudEditorUi(this)));
    }

    // ---------- rendering ----------

    @Override
    public void render(Canvas c, int mouseX, int mouseY, float partialTick) {
        ui.begin(c, mouseX, mouseY);
        ui.setBlocker(picker != null ? picker.bounds() : null);
        double o = open.value(ui.now);
        // Everything fades in with the open animation.
        ui.alpha = o;
        // Dims the whole screen behind the panel; ui.col applies the current fade alpha.
        c.fill(0, 0, width, height, ui.col(0xA0000000));

        // Panel size follows the window minus a 12 px margin per side, kept within fixed bounds: a
        // 854 px wide window gives 830, clamped to 470, while a 280 px window still gets 300.
        int pw = clamp(width - 24, 300, 470);
        int ph = clamp(height - 24, 200, 300);
        int px = (width - pw) / 2;
        // While opening, o rises from 0 to 1, so the panel starts 8 px lower and slides up into
        // place.
        int py = (height - ph) / 2 + (int) Math.round((1 - o) * 8);

        Draw.roundBox(c, px, py, px + pw, py + ph, 6, ui.col(0xF20C0C0C), ui.col(0xFF262626));

        header(px, py, pw);

        double v = view.value(ui.now);
        // The target is used instead of the current value, so input switches sides as soon as a
        // transition starts; mid-slide both sides are drawn but only one is interactive.
        boolean toSettings = view.target() > 0.5;
        int contentX = px + 10;
        int contentW = pw - 20;
        int bottom = py + ph - 22;

        // Card grid slides out left; settings slide in from the right (reverse on back).
        if (v < 1) {
            // The grid fades and shifts up to 24 px left as v goes to 1; the settings side mirrors
            // this from the right.
            ui.alpha = o * (1 - v);
            ui.interactive = !toSettings;
            grid(contentX - (int) Math.round(v * 24), py + 30, contentW, bottom);
        }
        if (v > 0 && inSettings()) {
            ui.alpha = o * v;
            ui.interactive = toSettings;
            settings(contentX + (int) Math.round((1 - v) * 24), py + 30, contentW, bottom);
        }

        ui.alpha = o;
        ui.interactive = true;
        footer(px, py + ph - 16, pw);

        // The picker and tooltip are drawn after everything else so that they cover the panel.
        if (picker != null) picker.render(ui);
        if (pendingTooltip != null) {
            Widgets.tooltip(ui, pendingTooltip);
            pendingTooltip = null;
        }
    }

    /**
     * Lays out header controls from the right edge leftward, reducing right by each control's
     * width plus spacing.
     */
    private void header(int px, int py, int pw) {
        Canvas c = ui.c;
        c.icon("logo", px + 10, py + 8, 14, ui.col(Widgets.ACCENT));
        c.text(T.tr("enzonicclient.name"), px + 29, py + 11, ui.textCol(Widgets.TEXT), false);
        int right = px + pw - 10;
        Widgets.iconButton(ui, "general", right - 12, py + 9, 12, "gear", this::openGeneral);
        right -= 22;
        Widgets.iconButton(ui, "keybinds", right - 12, py + 9, 12, "keystrokes", this::openKeys);
        if (ui.hover(right - 12, py + 9, 12, 12))
            pendingTooltip = T.tr("enzonicclient.ui.keybinds");
        right -= 22;
        boolean inWorld = AllavelClient.game().inWorld();
        int titleRight = px + 29 + Draw.textWidth(T.tr("enzonicclient.name")) + 10;
        int editW = Draw.textWidth(T.tr("enzonicclient.ui.edit_hud")) + 22;
        // On narrow windows, keep only the icon so the edit button leaves room for the search box.
        boolean compactEdit = !inSettings() && right - editW - 6 - titleRight < 90;
        if (compactEdit) editW = 20;
        Widgets.button(ui, "edithud", right - editW, py + 7, editW, 16,
                compactEdit ? "" : T.tr("enzonicclient.ui.edit_hud"), "hud", inWorld,
                this::openEditor);
        if (ui.hover(right - editW, py + 7, editW, 16)) {
            if (!inWorld) pendingTooltip = T.tr("enzonicclient.ui.edit_hud_world");
            else if (compactEdit) pendingTooltip = T.tr("enzonicclient.ui.edit_hud");
        }
        right -= editW + 6;
        if (!inSettings()) {
            // The search box takes up to 150 px of the space between the title and the edit
            // button, and is left out when less than 40 px remains.
            int sw = Math.min(150, right - titleRight);
            if (sw >= 40) searchBox(right - sw, py + 7, sw);
        }
    }

    private void searchBox(int x, int y, int w) {
        searchBox(x, y, w, search, "enzonicclient.ui.search", "clearsearch");
    }

    /**
     * Shared by the grid search and the key bind search; each passes its own field, hint key, and
     * clear-button id so that the two widgets keep separate state.
     */
    private void searchBox(int x, int y, int w, TextEdit field, String hint, String clearId) {
        String search = field.text();
        Canvas c = ui.c;
        boolean active = !search.isEmpty();
        Draw.roundBox(c, x, y, x + w, y + 16, 3, ui.col(Widgets.FIELD),
                ui.col(active ? 0xFF15803D : Widgets.EDGE));
        c.icon("search", x + 4, y + 4, 8, ui.col(Widgets.DIM));
        int textX = x + 16;
        int maxW = w - 20;
        // ui.now is fed to the same animations as System.nanoTime(), so this flips every 530 ms
        // and makes the caret blink.
        boolean caretOn = ui.now / 530_000_000L % 2L == 0L;
        if (search.isEmpty()) {
            if (caretOn) c.fill(textX, y + 3, textX + 1, y + 13, ui.col(Widgets.ACCENT)); // caret
            c.text(Draw.ellipsize(T.tr(hint), maxW - 3), textX + 3, y + 4,
                    ui.textCol(Widgets.DIM), false);
        } else {
            // Long queries scroll so the text end (where typing happens) stays visible.
            String shown = search;
            while (Draw.textWidth(shown) > maxW - 2 && shown.length() > 1) shown = shown.substring(1);
            // A selected field is shown by highlighting all of the visible text, and the caret is
            // hidden.
            if (field.selected())
                c.fill(textX - 1, y + 2, textX + Draw.textWidth(shown) + 1, y + 14, ui.col(0xFF15803D));
            c.text(shown, textX, y + 4, ui.textCol(Widgets.TEXT), false);
            int caret = textX + Draw.textWidth(shown) + 1;
            if (caretOn && !field.selected()) c.fill(caret, y + 3, caret + 1, y + 13, ui.col(Widgets.ACCENT));
            Widgets.iconButton(ui, clearId, x + w - 11, y + 4, 8, "close", field::clear);
        }
    }

    /**
     * Every whitespace-separated word of q must occur somewhere in the lowercased name, id,
     * description and category label. Because only the haystack is lowercased, callers pass q
     * already trimmed and lowercased. An empty query matches every module; "fps hud" matches only
     * modules containing both words.
     */
    static boolean matches(Module m, String q) {
        if (q.isEmpty()) return true;
        String hay = (m.name() + " " + m.id() + " " + m.description() + " " + m.category().label())
                .toLowerCase(Locale.ROOT);
        for (String word : q.split("\\s+"))
            if (!word.isEmpty() && !hay.contains(word)) return false;
        return true;
    }

    /**
     * Raw search text, untrimmed and with its original case.
     */
    public String searchQuery() { return search.text(); }

    /** Ids of the modules the grid currently shows, in display (filter + search) order. */
    public List<String> visibleModuleIds() {
        List<String> ids = new java.util.ArrayList<>();
        for (Module m : visibleModules()) ids.add(m.id());
        return ids;
    }

    /**
     * Filters modules().all() by the category chip and the search words and keeps their order; it
     * is rebuilt on each call.
     */
    private List<Module> visibleModules() {
        String q = search.text().trim().toLowerCase(Locale.ROOT);
        List<Module> out = new java.util.ArrayList<>();
        for (Module m : AllavelClient.modules().all()) {
            if ((filter != null && m.category() != filter) || !matches(m, q)) continue;
            out.add(m);
        }
        return out;
    }

    // ---------- grid view ----------

    private void grid(int x, int y, int w, int bottom) {
        Canvas c = ui.c;
        // Category chips (fixed).
        int chipX = x;
        // A null category stands for the "All" chip, which matches filter == null.
        chipX = chip(chipX, y, null, T.tr("enzonicclient.category.all"));
        for (Category cat : Category.values()) chipX = chip(chipX, y, cat, cat.label());

        int top = y + 20;
        List<Module> list = visibleModules();
        // Example: w = 450 gives (456) / 90 = 5 columns and cards (450 - 24) / 5 = 85 wide; narrow
        // panels still get at least 2 columns.
        int cols = Math.max(2, (w + GAP) / (CARD_MIN_W + GAP));
        int cardW = (w - GAP * (cols - 1)) / cols;
        // Rounds up: 11 modules in 5 columns make 3 rows, so contentH = 3 * 68 - 6 = 198, because
        // there is no gap after the last row.
        int rows = (list.size() + cols - 1) / cols;
        int contentH = rows * (CARD_H + GAP) - GAP;
        int viewH = bottom - top;
        gridMaxScroll = Math.max(0, contentH - viewH);
        // If a search shrinks the list, a scroll target beyond the new maximum is snapped back to
        // it.
        if (gridScroll.target() > gridMaxScroll) gridScroll.snapTo(gridMaxScroll);
        int scroll = (int) Math.round(gridScroll.value(ui.now));
        // Each wheel step moves the target 30 px, kept within 0 to gridMaxScroll.
        ui.scroll(x, top, w, viewH, amount -> gridScroll.animateTo(
                clamp((int) Math.round(gridScroll.target() - amount * 30), 0, gridMaxScroll),
                System.nanoTime()));

        // With no matches, only the no-results text is drawn, and the method returns before
        // clipping or drawing a scrollbar.
        if (list.isEmpty()) {
            Draw.centeredText(c, T.tr("enzonicclient.ui.no_results", search.text().trim()),
                    x + w / 2, top + viewH / 2 - 4, ui.textCol(Widgets.MUTED), false);
            return;
        }

        c.scissor(x - 2, top, x + w + 2, bottom);
        for (int i = 0; i < list.size(); i++) {
            int cx = x + (i % cols) * (cardW + GAP);
            int cy = top + (i / cols) * (CARD_H + GAP) - scroll;
            // Cards entirely above or below the list area are skipped; partly visible ones are
            // drawn and clipped by the scissor.
            if (cy + CARD_H < top || cy > bottom) continue;
            card(list.get(i), cx, cy, cardW, top, bottom);
        }
        c.endScissor();
        if (gridMaxScroll > 0) scrollbar(x + w + 3, top, viewH, scroll, gridMaxScroll, contentH);
    }

    /**
     * Draws one category filter chip and returns the x where the next chip starts. The highlight
     * animation is keyed by label and goes to 1 when active and 0.5 when hovered.
     */
    private int chip(int x, int y, Category cat, String label) {
        int w = Draw.textWidth(label) + 12;
        boolean active = filter == cat;
        boolean hover = ui.hover(x, y, w, 14);
        double t = ui.anim("chip:" + label, active ? 1 : hover ? 0.5 : 0, 120);
        Draw.roundRect(ui.c, x, y, x + w, y + 14, 3,
                ui.col(Colors.lerp(0x262626, 0xFF262626, t)));
        ui.c.text(label, x + 6, y + 3, ui.textCol(Colors.lerp(Widgets.MUTED, Widgets.TEXT, t)), false);
        if (active) ui.c.fill(x + 6, y + 13, x + w - 6, y + 14, ui.col(Widgets.ACCENT));
        // Picking a category also jumps the grid back to its top.
        ui.click(x, y, w, 14, b -> {
            filter = cat;
            gridScroll.snapTo(0);
        });
        return x + w + 4;
    }

    private void card(Module m, int x, int y, int w, int clipTop, int clipBottom) {
        Canvas c = ui.c;
        // Card parts that are scrolled under the clip edges are still drawn, so hover and clicks
        // only count while the pointer's Y is inside the list area.
        boolean visible = ui.my >= clipTop && ui.my < clipBottom;
        boolean hover = visible && ui.hover(x, y, w, CARD_H);
        double hv = ui.anim("card:" + m.id(), hover ? 1 : 0, 120);
        double en = ui.anim("card-on:" + m.id(), m.enabled() ? 1 : 0, 160);

        int fill = Colors.lerp(Widgets.FIELD, 0xFF1F1F1F, hv);
        // The border blends toward the enabled colour by at most 70 % as the enabled animation
        // reaches 1.
        int border = Colors.lerp(Colors.lerp(Widgets.EDGE, 0xFF4A4A4A, hv), 0xFF15803D, en * 0.7);
        Draw.roundBox(c, x, y, x + w, y + CARD_H, 4, ui.col(fill), ui.col(border));

        c.icon(m.icon(), x + w / 2 - 8, y + 9, 16, ui.col(Colors.lerp(Widgets.MUTED, Widgets.ACCENT, en)));
        Draw.centeredText(c, Draw.ellipsize(m.name(), w - 8), x + w / 2, y + 30,
                ui.textCol(Widgets.TEXT), false);
        if (m.beta()) betaTag(x + w - 4 - betaWidth(), y + 4);

        // Bottom row: settings (left), toggle (right).
        int rowY = y + CARD_H - 15;
        c.fill(x + 1, rowY - 3, x + w - 1, rowY - 2, ui.col(Widgets.EDGE));
        // Button 1 on the card body opens its settings; any other button toggles the module.
        if (visible) ui.click(x, y, w, CARD_H, b -> {
            if (b == 1) openSettings(m);
            else m.toggle();
        });
        if (visible) Widgets.iconButton(ui, "gear:" + m.id(), x + 6, rowY + 1, 9, "gear",
                () -> openSettings(m));
        else c.icon("gear", x + 6, rowY + 1, 9, ui.col(Widgets.MUTED));
        // Outside the list area the toggle is drawn but not interactive.
        if (visible) Widgets.toggle(ui, "card:" + m.id(), x + w - 20 - 6, rowY + 1,
                m.enabled(), m::toggle);
        else {
            // The toggle is drawn with interaction switched off so that it still shows its
            // animated state, and the previous flag is restored afterward.
            boolean saved = ui.interactive;
            ui.interactive = false;
            Widgets.toggle(ui, "card:" + m.id(), x + w - 20 - 6, rowY + 1, m.enabled(), m::toggle);
            ui.interactive = saved;
        }
    }

    private int betaWidth() { return Draw.textWidth(T.tr("enzonicclient.ui.beta")) + 6; }

    private void betaTag(int x, int y) {
        int w = betaWidth();
        Draw.roundRect(ui.c, x, y, x + w, y + 11, 3, ui.col(0xFF3B2F0A));
        ui.c.text(T.tr("enzonicclient.ui.beta"), x + 3, y + 2, ui.textCol(0xFFFACC15), false);
    }

    private void scrollbar(int x, int top, int viewH, int scroll, int max, int contentH) {
        // Thumb length is proportional to the visible share, with a minimum of 16 px: viewH 200
        // over contentH 400 gives 100. Its offset is scroll / max of the free track, and callers
        // only draw it when max > 0.
        int barH = Math.max(16, viewH * viewH / Math.max(1, contentH));
        int barY = top + (int) Math.round((viewH - barH) * ((double) scroll / max));
        ui.c.fill(x, top, x + 2, top + viewH, ui.col(0x20FFFFFF));
        ui.c.fill(x, barY, x + 2, barY + barH, ui.col(0x80FFFFFF));
    }

    // ---------- settings view (incl. General) ----------

    private void keys(int x, int y, int w, int bottom) {
        Canvas c = ui.c;
        Widgets.iconButton(ui, "back", x + 2, y + 2, 10, "back", this::back);
        c.text(T.tr("enzonicclient.ui.keybinds"), x + 20, y + 3, ui.textCol(Widgets.TEXT), false);
        // The search box gets the width left after the back button and title, capped at 160 px,
        // and is left out below 60 px.
        int sw = Math.min(160, w - 20 - Draw.textWidth(T.tr("enzonicclient.ui.keybinds")) - 12);
        if (sw >= 60)
            searchBox(x + w - sw, y, sw, keySearch, "enzonicclient.ui.search_keys", "clearkeysearch");

        // Gather every key bind: General first, then each module.
        String q = keySearch.text().trim().toLowerCase(Locale.ROOT);
        // Each entry holds the owning state, the key setting, and the display label, in that
        // order.
        List<Object[]> rows = new java.util.ArrayList<>(); // {state, setting, label}
        List<ModuleState> states = new java.util.ArrayList<>();
        states.add(AllavelClient.modules().general.state);
        for (Module m : AllavelClient.modules().all()) states.add(m.state());
        for (ModuleState st : states) {
            // General is recognised by identity, and other states get their module's name.
            String owner = st == AllavelClient.modules().general.state
                    ? T.tr("enzonicclient.ui.general") : moduleName(st);
            for (Setting<?> s : st.settings()) {
                if (!(s instanceof KeySetting)) continue;
                String label = owner + ": " + T.setting(s.key());
                // The bound key's name is part of the searched text, so typing a key name finds
                // the binds that use it.
                String hay = (label + " " + ((KeySetting) s).get()).toLowerCase(Locale.ROOT);
                // Uses the same every-word rule as matches().
                boolean all = true;
                for (String word : q.split("\\s+"))
                    if (!word.isEmpty() && !hay.contains(word)) all = false;
                if (all) rows.add(new Object[] { st, s, label });
            }
        }

        int top = y + 22;
        int listBottom = bottom - 4;
        int contentH = rows.size() * ROW_H;
        int viewH = listBottom - top;
        settingsMaxScroll = Math.max(0, contentH - viewH);
        if (settingsScroll.target() > settingsMaxScroll) settingsScroll.snapTo(settingsMaxScroll);
        int scroll = (int) Math.round(settingsScroll.value(ui.now));
        ui.scroll(x, top, w, viewH, amount -> settingsScroll.animateTo(
                clamp((int) Math.round(settingsScroll.target() - amount * 30), 0, settingsMaxScroll),
                System.nanoTime()));

        c.scissor(x - 2, top, x + w + 2, listBottom);
        boolean savedInteractive = ui.interactive;
        // Rows only react while the pointer is inside the list area, so rows scrolled under the
        // header or footer cannot be clicked.
        ui.interactive = savedInteractive && ui.my >= top && ui.my < listBottom;
        if (rows.isEmpty())
            c.text(T.tr("enzonicclient.ui.keybinds.none"), x + 6, top + 6,
                    ui.textCol(Widgets.DIM), false);
        int rowY = top - scroll;
        for (Object[] r : rows) {
            if (rowY + ROW_H >= top && rowY <= listBottom) {
                ModuleState st = (ModuleState) r[0];
                KeySetting k = (KeySetting) r[1];
                String id = "keys:" + st.id() + "." + k.key();
                boolean hover = ui.hover(x, rowY, w, ROW_H);
                double t = ui.anim("row:" + id, hover ? 1 : 0, 100);
                if (t > 0) Draw.roundRect(c, x, rowY + 1, x + w, rowY + ROW_H - 1, 3,
                        ui.col(Colors.fade(0xFF1F1F1F, t)));
                c.text(Draw.ellipsize((String) r[2], w - 100), x + 6, rowY + 6, ui.textCol(Widgets.TEXT), false);
                // The click arms capture for k, unless k is already listening or the same click
                // just cancelled capture for k (see mouseClicked); in those cases capture ends.
                Widgets.keybind(ui, id, x + w - 86, rowY + 6, 80, k, listening == k,
                        () -> listening = listening != k && cancelled != k ? k : null);
            }
            rowY += ROW_H;
        }
        ui.interactive = savedInteractive;
        c.endScissor();
        if (settingsMaxScroll > 0) scrollbar(x + w + 3, top, viewH, scroll, settingsMaxScroll, contentH);
    }

    /**
     * Linear search by identity, falling back to the state's id when no module owns it.
     */
    private static String moduleName(ModuleState st) {
        for (Module m : AllavelClient.modules().all()) if (m.state() == st) return m.name();
        return st.id();
    }

    private void settings(int x, int y, int w, int bottom) {
        if (keysView) {
            keys(x, y, w, bottom);
            return;
        }
        Canvas c = ui.c;
        // When not in the General view, selected is non-null here, because inSettings() gates this
        // call and keysView was handled above.
        ModuleState state = generalView
                ? AllavelClient.modules().general.state : selected.state();
        String title = generalView ? T.tr("enzonicclient.ui.general") : selected.name();
        String desc = generalView
                ? T.tr("enzonicclient.ui.general.desc") : selected.description();
        Widgets.iconButton(ui, "back", x + 2, y + 2, 10, "back", this::back);
        if (!generalView)
            c.icon(selected.icon(), x + 20, y, 14,
                    ui.col(selected.enabled() ? Widgets.ACCENT : Widgets.MUTED));
        int titleX = x + (generalView ? 20 : 40);
        c.text(title, titleX, y + 3, ui.textCol(Widgets.TEXT), false);
        if (!generalView && selected.beta())
            betaTag(titleX + Draw.textWidth(title) + 6, y + 1);
        if (!generalView) Widgets.toggle(ui, "settings:" + selected.id(), x + w - 20 - 2, y + 2,
                selected.enabled(), selected::toggle);
        c.text(Draw.ellipsize(desc, w - 4), x + 2, y + 18, ui.textCol(Widgets.MUTED), false);

        int top = y + 32;
        int listBottom = bottom - 20;

        // Ordinary settings come first and style settings last. String settings are left out of
        // the first pass, so they only appear when their key is a style key.
        List<Setting<?>> ordered = new java.util.ArrayList<>();
        for (Setting<?> s : state.settings())
            if (!s.hidden() && !HudModule.STYLE_KEYS.contains(s.key()) && !(s instanceof StringSetting)) ordered.add(s);
        for (Setting<?> s : state.settings())
            if (!s.hidden() && HudModule.STYLE_KEYS.contains(s.key())) ordered.add(s);

        // The crosshair module gets a 44 px live preview at the top of the scrolled content, which
        // counts toward the content height.
        boolean crosshairPreview = !generalView && selected == AllavelClient.modules().crosshair;
        int previewH = crosshairPreview ? 44 : 0;
        int contentH = previewH + ordered.size() * ROW_H;
        int viewH = listBottom - top;
        settingsMaxScroll = Math.max(0, contentH - viewH);
        if (settingsScroll.target() > settingsMaxScroll) settingsScroll.snapTo(settingsMaxScroll);
        int scroll = (int) Math.round(settingsScroll.value(ui.now));
        ui.scroll(x, top, w, viewH, amount -> settingsScroll.animateTo(
                clamp((int) Math.round(settingsScroll.target() - amount * 30), 0, settingsMaxScroll),
                System.nanoTime()));

        c.scissor(x - 2, top, x + w + 2, listBottom);
        boolean savedInteractive = ui.interactive;
        boolean pointerInList = ui.my >= top && ui.my < listBottom;
        // Widgets in rows that are partly clipped ignore the pointer while it lies outside the
        // list area.
        ui.interactive = savedInteractive && pointerInList;
        int rowY = top - scroll;
        // Crosshair: live preview.
        if (crosshairPreview) {
            Draw.roundBox(c, x, rowY + 2, x + w, rowY + previewH - 4, 3,
                    ui.col(0xFF3A4A3A), ui.col(Widgets.EDGE));
            AllavelClient.modules().crosshair.drawAt(c, x + w / 2, rowY + previewH / 2 - 1);
            rowY += previewH;
        }
        for (Setting<?> s : ordered) {
            if (rowY + ROW_H >= top && rowY <= listBottom) settingRow(state, s, x, rowY, w);
            rowY += ROW_H;
        }
        ui.interactive = savedInteractive;
        c.endScissor();
        if (settingsMaxScroll > 0) scrollbar(x + w + 3, top, viewH, scroll, settingsMaxScroll, contentH);

        // Reset button anchored to the bottom (module action button sits to its left).
        int resetW = Draw.textWidth(T.tr("enzonicclient.ui.reset")) + 24;
        String action = generalView ? null : selected.actionLabel();
        if (action != null) {
            // Captured in a local so that the callback acts on this frame's module even if
            // selected has changed before the click runs.
            Module target = selected;
            int aw = Draw.textWidth(action) + 16;
            Widgets.button(ui, "action", x + w - resetW - 6 - aw, bottom - 16, aw, 16, action, null, true,
                    () -> target.action(AllavelClient.platform().currentScreen()));
        }
        // Reset restores default settings and placement.
        Widgets.button(ui, "reset", x + w - resetW, bottom - 16, resetW, 16,
                T.tr("enzonicclient.ui.reset"), "reset", true, () -> {
                    // After a reset, the capture and picker are dropped because they may refer to
                    // settings that were just reset, and the config is marked dirty so it gets
                    // saved.
                    state.resetSettings();
                    state.resetPlacement();
                    listening = null;
                    picker = null;
                    ConfigManager.markDirty();
                });
    }

    /**
     * Draws one setting's label and picks an editor by the setting's type; any type not listed
     * here gets only its label. The widget id joins the state id and the key, so that equal keys
     * in different modules stay apart.
     */
    private void settingRow(ModuleState state, Setting<?> s, int x, int y, int w) {
        Canvas c = ui.c;
        String id = state.id() + "." + s.key();
        boolean hover = ui.hover(x, y, w, ROW_H);
        double t = ui.anim("row:" + id, hover ? 1 : 0, 100);
        if (t > 0) Draw.roundRect(c, x, y + 1, x + w, y + ROW_H - 1, 3,
                ui.col(Colors.fade(0xFF1F1F1F, t)));
        c.text(T.setting(s.key()), x + 6, y + 6, ui.textCol(Widgets.TEXT), false);

        int right = x + w - 6;
        int cy = y + 6;
        // Passed to each editor so that any change marks the config for saving.
        Runnable changed = ConfigManager::markDirty;
        if (s instanceof BoolSetting b) {
            Widgets.toggle(ui, id, right - 20, cy - 1, b.on(), () -> {
                b.toggle();
                changed.run();
            });
        } else if (s instanceof NumberSetting) {
            int sw = Math.min(110, w / 3);
            Widgets.slider(ui, id, right - sw - 3, cy, sw, (NumberSetting) s, changed);
        } else if (s instanceof ChoiceSetting) {
            Widgets.choice(ui, id, right - 96, cy, 96, (ChoiceSetting) s, changed);
        } else if (s instanceof KeySetting k) {
            Widgets.keybind(ui, id, right - 80, cy, 80, k, listening == k,
                    () -> listening = listening != k && cancelled != k ? k : null);
        } else if (s instanceof ColorSetting col) {
            int sx = right - 28;
            // Clicking the swatch of the color already being edited closes the picker; any other
            // swatch opens a new picker anchored at its right edge, with the screen size passed in
            // for placement.
            Widgets.swatch(ui, id, sx, cy, col, () -> picker =
                    picker != null && picker.setting() == col ? null
                            : new ColorPicker(col, sx + 28, cy, width, height, changed));
        }
    }

    private void footer(int px, int y, int pw) {
        Canvas c = ui.c;
        c.text(T.tr("enzonicclient.ui.version", AllavelClient.version()), px + 10, y + 2,
                ui.textCol(Widgets.DIM), false);
        // A launcher indicator is shown only when the client reports being started by the
        // launcher.
        if (AllavelClient.launchedByLauncher()) {
            String label = T.tr("enzonicclient.ui.launcher");
            int lx = px + pw - 10 - Draw.textWidth(label);
            Draw.circle(c, lx - 6, y + 6, 2, ui.col(Widgets.ACCENT));
            c.text(label, lx, y + 2, ui.textCol(Widgets.MUTED), false);
        }
    }

    // ---------- input ----------

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // During capture, buttons 2 and above are bound as mouse buttons; buttons 0 and 1 only
        // cancel capture, so those two can never be bound.
        if (listening != null) {
            if (button >= 2) {
                listening.set(AllavelClient.platform().mouseButtonName(button));
                listening = null;
                ConfigManager.markDirty();
                return true;
            }
            // A cancelled capture still lets the click fall through to widgets.
            cancelled = listening; // keeps this click from re-arming the same bind
            listening = null;
        }
        // A click outside an open picker only closes it and is consumed.
        if (picker != null && !picker.bounds().contains(x, y)) {
            picker = null;
            cancelled = null;
            return true;
        }
        // The finally block clears cancelled after dispatch, even if dispatch throws, so the flag
        // only affects this one click.
        try {
            return ui.dispatchPress(x, y, button);
        } finally {
            cancelled = null;
        }
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        // Release, drag, and scroll go straight to the Ui helper, with no menu-level handling.
        return ui.dispatchRelease();
    }

    @Override
    public boolean mouseDragged(double x, double y, int button) {
        return ui.dispatchDrag(x, y);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double amount) {
        return ui.dispatchScroll(x, y, amount);
    }

    @Override
    public boolean keyPressed(KeyInput key) {
        // Backspace or Delete unbinds and Escape cancels with no change; other keys are only bound
        // when KeySetting accepts their name. In each of these cases capture ends and the config
        // is marked dirty.
        if (listening != null) {
            if (key.is("key.keyboard.backspace") || key.is("key.keyboard.delete"))
                listening.set(KeySetting.UNBOUND);
            else if (!key.is("key.keyboard.escape") && KeySetting.isValid(key.name))
                listening.set(key.name);
            listening = null;
            ConfigManager.markDirty();
            return true;
        }
        // Each Escape press undoes only the topmost layer, in this order.
        if (key.is("key.keyboard.escape")) { // layered: color picker → key search → back → search → close
            if (picker != null) picker = null;
            else if (keysView && !keySearch.isEmpty()) keySearch.clear();
            else if (inSettings()) back();
            else if (!search.isEmpty()) search.clear();
            else close();
            return true;
        }
        // Key search edits jump the list to its top. Keys not used by the search fall through to
        // the inSettings() check below and are not consumed.
        if (keysView && keySearch.key(key.name, key.control,
                AllavelClient.platform().clipboard())) {
            settingsScroll.snapTo(0);
            return true;
        }
        if (inSettings()) return false;
        if (search.key(key.name, key.control, AllavelClient.platform().clipboard())) {
            gridScroll.snapTo(0);
            return true;
        }
        // The menu key closes the menu only when the search is empty.
        if (search.isEmpty() && key.is(AllavelClient.platform().menuKeyName())) {
            close();
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(int codepoint) {
        // In the key bind view, typed characters go to the key search, except while a bind is
        // being captured.
        if (keysView) {
            if (listening == null && keySearch.type(codepoint)) { settingsScroll.snapTo(0); return true; }
            return false;
        }
        // Grid search typing is ignored in any settings view and during capture.
        if (inSettings() || listening != null) return false;
        if (search.type(codepoint)) {
            gridScroll.snapTo(0);
            return true;
        }
        return false;
    }

    @Override
    public void tick() {
    }

    @Override
    public void removed() {
        // Writes the config once on leaving the screen, and only if a change marked it dirty.
        ConfigManager.saveIfDirty();
    }

    /**
     * When min > max, min wins; for example, a negative scroll maximum yields min.
     */
    private static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
}
