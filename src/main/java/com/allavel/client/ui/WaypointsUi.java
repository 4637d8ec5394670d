/*
 * Lists the waypoints that WaypointManager holds for the player's dimension, in scrolling 16 px
 * rows. Each row shows the colour, name, coordinates and distance from the player, with a remove
 * control. The field and the add button, or Enter, create a waypoint at the player. Only the field
 * and the scroll offset are kept, so the list is read again every frame.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.core.text.TextEdit;
import com.allavel.client.core.waypoint.Waypoint;
import com.allavel.client.feature.WaypointManager;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.KeyInput;

import java.util.List;

/**
 * The waypoints of the current world in the player's dimension, with their distance and a control
 * to remove each, and a field to add one at the player (the typed name, or the numbered default).
 */
public final class WaypointsUi extends UiScreen {

    private static final int ROW_H = 16;

    private final TextEdit name = new TextEdit(32);
    private int scroll;

    public WaypointsUi(Object parent) {
        super(parent);
    }

    @Override
    public void render(Canvas c, int mouseX, int mouseY, float partialTick) {
        ui.begin(c, mouseX, mouseY);
        Rect p = Widgets.panel(ui, width, height, 360, 280, T.tr("enzonicclient.waypoints.title"), this::close);
        int x = p.x() + 10, w = p.w() - 20, y = p.y() + 28;
        String add = T.tr("enzonicclient.waypoints.add");
        int bw = Draw.textWidth(add) + 16;
        Widgets.textField(ui, x, y, w - bw - 6, name, T.tr("enzonicclient.waypoints.name"));
        Widgets.button(ui, "add", x + w - bw, y, bw, 16, add, null, true, this::add);

        Game game = AllavelClient.game();
        // With no player the list is empty, so only the empty notice is drawn.
        List<Waypoint> list = game.hasPlayer() ? WaypointManager.in(game.dimension()) : List.of();
        int top = y + 24, bottom = p.y() + p.h() - 8;
        if (list.isEmpty())
            Draw.centeredText(c, T.tr("enzonicclient.waypoints.none"), width / 2, top + 8, Widgets.MUTED, false);
        // max is the height of the rows beyond the band: 12 waypoints take 192 px, so in a 160 px
        // band scroll can reach 32.
        int max = Math.max(0, list.size() * ROW_H - (bottom - top));
        scroll = Math.min(scroll, max);
        // Moves one row per wheel event; a positive amount scrolls toward the top.
        ui.scroll(x, top, w, bottom - top, a -> scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(a) * ROW_H)));
        c.scissor(x - 2, top, x + w + 2, bottom);
        int ry = top - scroll;
        for (Waypoint wp : list) {
            // Only rows that overlap the band are drawn; the scissor clips the ones partly hidden.
            if (ry + ROW_H > top && ry < bottom) {
                // The waypoint's colour is drawn fully opaque, whatever its alpha bits.
                Draw.circle(c, x + 5, ry + 8, 3, ui.col(0xFF000000 | wp.color));
                // The distance from the player's current position is rounded to whole metres.
                String dist = Math.round(wp.distanceTo(game.playerX(), game.playerY(), game.playerZ())) + "m";
                String pos = wp.x + " " + wp.y + " " + wp.z;
                int dw = Draw.textWidth(dist), pw = Draw.textWidth(pos);
                // Laid out from the right: the distance, then the coordinates 12 px to its left;
                // the name gets the width that remains.
                c.text(dist, x + w - dw - 16, ry + 4, ui.textCol(Widgets.ACCENT), false);
                c.text(pos, x + w - dw - pw - 28, ry + 4, ui.textCol(Widgets.MUTED), false);
                c.text(Draw.ellipsize(wp.name, w - dw - pw - 48), x + 14, ry + 4, ui.textCol(Widgets.TEXT), false);
                // The id includes the row's index, so each remove control is distinct.
                Widgets.iconButton(ui, "remove:" + list.indexOf(wp), x + w - 8, ry + 4, 8, "close", () -> WaypointManager.remove(wp));
            }
            ry += ROW_H;
        }
        c.endScissor();
    }

    /** Adds a waypoint at the player's block, named from the field or numbered. */
    private void add() {
        Game game = AllavelClient.game();
        if (!game.hasPlayer()) return;
        String n = name.text().trim();
        // The default number counts every waypoint in WaypointManager.all, not only those in this
        // dimension: with 3 in all, the new one is numbered 4.
        Waypoint w = WaypointManager.atPlayer(game, !n.isEmpty() ? n
                : T.tr("enzonicclient.waypoints.default_name", WaypointManager.all().size() + 1));
        // The field is cleared and a toast shown only when add accepts the waypoint.
        if (WaypointManager.add(w)) {
            name.clear();
            Toast.show(T.tr("enzonicclient.waypoints.added", w.name));
        }
    }

    @Override
    public boolean keyPressed(KeyInput key) {
        // Escape and Enter are always consumed; other keys go to the name field.
        if (key.is("key.keyboard.escape")) close();
        else if (key.is("key.keyboard.enter")) add();
        else return name.key(key.name, key.control, AllavelClient.platform().clipboard());
        return true;
    }

    @Override
    public boolean charTyped(int codePoint) {
        return name.type(codePoint);
    }
}
