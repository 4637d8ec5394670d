/*
 * Manages named HUD layouts through HudProfilesModule and its HudProfiles store. A single name
 * field drives both saving and renaming. Each profile row offers load and rename and, in a world
 * with a server address, a toggle that binds the profile to that server. The list scrolls in 20 px
 * rows inside a scissor, and only the visible rows are laid out.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.config.ConfigManager;
import com.allavel.client.core.hud.HudProfiles;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.core.text.TextEdit;
import com.allavel.client.module.impl.HudProfilesModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.KeyInput;

import java.util.List;

/**
 * The HUD profiles screen: save the current layout under the typed name, and per profile load it,
 * rename it to the typed name, or switch it on for the current server (auto switch).
 */
public final class HudProfilesUi extends UiScreen {

    private static final int ROW_H = 20;

    private final TextEdit name = new TextEdit(32);
    private int scroll;

    public HudProfilesUi(Object parent) {
        super(parent);
    }

    private static HudProfilesModule module() {
        return AllavelClient.modules().hudProfiles;
    }

    @Override
    public void render(Canvas c, int mouseX, int mouseY, float partialTick) {
        ui.begin(c, mouseX, mouseY);
        Rect p = Widgets.panel(ui, width, height, 360, 260, T.tr("enzonicclient.profiles.title"), this::close);
        int x = p.x() + 10, w = p.w() - 20, y = p.y() + 28;
        HudProfiles store = module().store();
        // Without a store, only a notice is drawn, with no field and no list.
        if (store == null) {
            Draw.centeredText(c, T.tr("enzonicclient.profiles.unavailable"), width / 2, y + 20, Widgets.MUTED, false);
            return;
        }
        String save = T.tr("enzonicclient.profiles.save");
        int bw = Draw.textWidth(save) + 16;
        Widgets.textField(ui, x, y, w - bw - 6, name, T.tr("enzonicclient.profiles.name"));
        // The button is enabled only with text in the field. save trims that text, so a name made
        // only of spaces still reaches saveCurrent as empty.
        Widgets.button(ui, "save", x + w - bw, y, bw, 16, save, null, !name.isEmpty(), this::save);

        Game game = AllavelClient.game();
        // Outside a world there is no server, which hides the server toggle on every row.
        String server = game.inWorld() ? game.serverAddress() : null;
        List<String> names = store.names();
        int top = y + 24, bottom = p.y() + p.h() - 8;
        if (names.isEmpty())
            Draw.centeredText(c, T.tr("enzonicclient.profiles.none"), width / 2, top + 8, Widgets.MUTED, false);
        // max is the content height beyond the visible band: 10 profiles take 200 px, so in a 180
        // px band max is 20.
        int max = Math.max(0, names.size() * ROW_H - (bottom - top));
        scroll = Math.min(scroll, max);
        // Moves one row per wheel event; a positive amount scrolls toward the top.
        ui.scroll(x, top, w, bottom - top, a -> scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(a) * ROW_H)));
        c.scissor(x - 2, top, x + w + 2, bottom);
        // ui.interactive is true only while the pointer is inside the list band, and it is set
        // back to true after the rows.
        ui.interactive = mouseY >= top && mouseY < bottom;
        int ry = top - scroll;
        for (String n : names) {
            // Rows partly inside the band are drawn and clipped by the scissor; rows wholly
            // outside are skipped.
            if (ry + ROW_H > top && ry < bottom) row(store, n, x, ry, w, server);
            ry += ROW_H;
        }
        ui.interactive = true;
        c.endScissor();
    }

    /**
     * The controls are placed from the right edge leftwards, with right moving past each control
     * and its gap. The profile name gets whatever width remains.
     */
    private void row(HudProfiles store, String n, int x, int y, int w, String server) {
        Canvas c = ui.c;
        if (ui.hover(x, y, w, ROW_H)) Draw.roundRect(c, x, y + 1, x + w, y + ROW_H - 1, 3, ui.col(0xFF1F1F1F));
        if (n.equals(module().active())) Draw.circle(c, x + 6, y + 10, 2, ui.col(Widgets.ACCENT));
        int right = x + w - 4;
        String load = T.tr("enzonicclient.profiles.load");
        int lw = Draw.textWidth(load) + 16;
        Widgets.button(ui, "load:" + n, right - lw, y + 2, lw, 16, load, null, true, () -> module().load(n));
        right -= lw + 4;
        String rename = T.tr("enzonicclient.profiles.rename");
        int rw = Draw.textWidth(rename) + 16;
        Widgets.button(ui, "rename:" + n, right - rw, y + 2, rw, 16, rename, null, !name.isEmpty(), () -> {
            // The field is cleared only when the module accepts the rename.
            if (module().rename(n, name.text())) name.clear();
        });
        right -= rw + 6;
        if (server != null) {
            boolean bound = n.equals(store.profileFor(server));
            Widgets.toggle(ui, "server:" + n, right - 20, y + 5, bound, () -> {
                // Binds this profile to the server when it was not bound and unbinds it when it
                // was, then saves through the module.
                store.bind(n, server, !bound);
                module().save();
            });
            String label = T.tr("enzonicclient.profiles.server");
            right -= 24 + Draw.textWidth(label);
            c.text(label, right, y + 6, ui.textCol(Widgets.MUTED), false);
            right -= 6;
        }
        c.text(Draw.ellipsize(n, right - x - 14), x + 14, y + 6, ui.textCol(Widgets.TEXT), false);
    }

    private void save() {
        if (module().saveCurrent(name.text().trim())) name.clear();
    }

    @Override
    public boolean keyPressed(KeyInput key) {
        // Escape and Enter are always consumed; other keys go to the name field, which reports
        // whether it used them.
        if (key.is("key.keyboard.escape")) close();
        else if (key.is("key.keyboard.enter")) save();
        else return name.key(key.name, key.control, AllavelClient.platform().clipboard());
        return true;
    }

    @Override
    public boolean charTyped(int codePoint) {
        return name.type(codePoint);
    }

    @Override
    public void removed() {
        ConfigManager.saveIfDirty();
    }
}
