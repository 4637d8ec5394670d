/*
 * Draws a centred panel with two action rows: opening the current singleplayer world to LAN, and
 * asking the launcher for a world backup. Each frame reads the local world, the bridge state from
 * Online and the Open World module's settings to choose each row's subtitle and whether the row is
 * enabled. A disabled row is drawn dimmed and registers no click.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.anim.Animation;
import com.allavel.client.core.util.Colors;
import com.allavel.client.module.impl.OpenWorldModule;
import com.allavel.client.online.Online;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.LocalWorld;

/** The online panel: the launcher bridge, opening the world to others and world backups. */
public final class OnlineUi extends UiScreen {

    private static final int ROW_H = 34;

    private final Animation open = new Animation(0, 180);
    private boolean opened;

    public OnlineUi(Object parent) {
        super(parent);
    }

    @Override
    public void init(int width, int height) {
        super.init(width, height);
        // init runs again on resize; the open animation starts only the first time.
        if (!opened) {
            opened = true;
            open.animateTo(1, System.nanoTime());
        }
    }

    @Override
    public void render(Canvas c, int mouseX, int mouseY, float partialTick) {
        ui.begin(c, mouseX, mouseY);
        // o runs from 0 to 1 after the first init. It sets the alpha of everything drawn through
        // ui and slides the panel up 8 px as it opens.
        double o = open.value(ui.now);
        ui.alpha = o;
        c.fill(0, 0, width, height, ui.col(0xA0000000));
        // The panel is the screen width less 24 px, kept between 220 and 320, so on a screen
        // narrower than 244 px it stays 220 wide.
        int pw = Math.max(220, Math.min(320, width - 24));
        // A 32 px header, two 34 px rows each followed by a 6 px gap, and 8 px at the bottom: 120
        // px in all.
        int ph = 32 + 2 * (ROW_H + 6) + 8;
        int px = (width - pw) / 2;
        int py = (height - ph) / 2 + (int) Math.round((1 - o) * 8);
        Draw.roundBox(c, px, py, px + pw, py + ph, 6, ui.col(0xF20C0C0C), ui.col(0xFF262626));

        Widgets.iconButton(ui, "back", px + 10, py + 10, 10, "back", this::close);
        c.text(T.tr("enzonicclient.online.title"), px + 28, py + 11, ui.textCol(Widgets.TEXT), false);
        boolean bridge = Online.hasBridge();
        String state = T.tr(bridge ? "enzonicclient.online.connected" : "enzonicclient.online.no_launcher");
        int sx = px + pw - 10 - Draw.textWidth(state);
        // A status dot sits just left of the status text, in the accent colour only when a
        // launcher bridge exists.
        Draw.circle(c, sx - 6, py + 15, 2, ui.col(bridge ? Widgets.ACCENT : Widgets.DIM));
        c.text(state, sx, py + 11, ui.textCol(Widgets.MUTED), false);

        LocalWorld world = AllavelClient.platform().localWorld();
        // No folder means no singleplayer world is open: there is nothing to open or back up.
        boolean local = world.folder() != null;
        int port = world.publishedPort();
        OpenWorldModule openWorld = AllavelClient.modules().openWorld;
        // Subtitles are chosen in order: with no world open, a notice; when the world is already
        // published, the non-negative port; otherwise the game mode and cheats that opening would
        // use.
        String lan = !local ? T.tr("enzonicclient.online.need_world")
                : port >= 0 ? T.tr("enzonicclient.online.lan_port", port)
                : T.option(openWorld.gameMode.get()) + (openWorld.cheats.on() ? ", " + T.setting("lanCheats") : "");
        int rowY = py + 32;
        // Enabled only for an open world that is not yet published.
        row("lan", px + 10, rowY, pw - 20, "server", T.tr("enzonicclient.online.open_lan"), lan,
                local && port < 0, this::openToLan);
        String backup = !local ? T.tr("enzonicclient.online.need_world")
                : !bridge ? T.tr("enzonicclient.online.needs_launcher")
                : Online.savingHeld() ? T.tr("enzonicclient.online.backing_up")
                : T.tr("enzonicclient.online.backup_desc");
        // Enabled only with an open world and a bridge, while no backup is holding saving.
        row("backup", px + 10, rowY + ROW_H + 6, pw - 20, "pack", T.tr("enzonicclient.online.backup"), backup,
                local && bridge && !Online.savingHeld(), this::backup);
    }

    /** An action row in the look of the menu's cards; it reacts only while enabled. */
    private void row(String id, int x, int y, int w, String icon, String title, String sub, boolean enabled,
                     Runnable action) {
        Canvas c = ui.c;
        // The hover fade runs only for enabled rows, so a disabled row never lights up.
        double hv = ui.anim("row:" + id, enabled && ui.hover(x, y, w, ROW_H) ? 1 : 0, 120);
        Draw.roundBox(c, x, y, x + w, y + ROW_H, 4, ui.col(Colors.lerp(Widgets.FIELD, 0xFF1F1F1F, hv)),
                ui.col(Colors.lerp(Widgets.EDGE, 0xFF4A4A4A, hv)));
        c.icon(icon, x + 9, y + 9, 16, ui.col(enabled ? Widgets.ACCENT : Widgets.DIM));
        c.text(Draw.ellipsize(title, w - 40), x + 34, y + 7, ui.textCol(enabled ? Widgets.TEXT : Widgets.DIM), false);
        c.text(Draw.ellipsize(sub, w - 40), x + 34, y + 19, ui.textCol(Widgets.MUTED), false);
        if (enabled) ui.click(x, y, w, ROW_H, b -> action.run());
    }

    /** Opens the world to LAN with Open World's game mode and cheats, and tells the launcher. */
    private void openToLan() {
        OpenWorldModule openWorld = AllavelClient.modules().openWorld;
        // A negative port means publishing failed; only a successful publish is logged and
        // reported to Online.
        int port = AllavelClient.platform().localWorld().publish(openWorld.gameModeId(), openWorld.cheats.on());
        if (port < 0) {
            Toast.show(T.tr("enzonicclient.online.lan_failed"));
            return;
        }
        AllavelClient.LOGGER.info("World opened to LAN on port {}", port);
        Online.worldOpened(port);
    }

    private void backup() {
        // The toast appears only when Online accepts the request; otherwise nothing is shown.
        if (Online.requestBackup()) Toast.show(T.tr("enzonicclient.online.backup_requested"));
    }
}
