/*
 * Shows the server address and ping on one row, then the message of the day one line per row, all
 * read from the game each render. The streamer module may rewrite the address and hide the
 * message.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;

import java.util.ArrayList;
import java.util.List;

/** HUD panel: the server address and message of the day. */
public final class ServerModule extends HudModule {

    public ServerModule() {
        super("server", Category.HUD, "server", false, new HudPlacement(Anchor.TOP_LEFT, 4, 76, 1.0));
    }

    @Override
    public void render(Canvas c) {
        Game game = AllavelClient.game();
        StreamerModule streamer = AllavelClient.modules().streamer;
        String address = game.serverAddress();
        int ping = game.ping();
        List<String[]> rows = new ArrayList<>();
        // A null address is shown as singleplayer, and a negative ping leaves the second cell
        // empty.
        rows.add(new String[]{address == null ? T.tr("enzonicclient.hud.singleplayer") : streamer.address(address),
                ping < 0 ? "" : ping + " ms"});
        String motd = game.serverMotd();
        // The message of the day names the server too, so it goes with the address.
        if (motd != null && !streamer.hidesServer()) {
            // Formatting is stripped, then each line is trimmed and cut to 200 pixels, and blank
            // lines are dropped.
            for (String line : ChatModule.stripFormatting(motd).split("\n")) {
                if (!line.isBlank()) rows.add(new String[]{Draw.ellipsize(line.trim(), 200)});
            }
        }
        rows(c, rows);
    }
}
