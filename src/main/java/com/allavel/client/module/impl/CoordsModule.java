/*
 * Draws a three-row label and value panel at the top left with the player's block position, facing
 * and biome, all read from the game on every render.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.T;

import java.util.List;

/** HUD panel: position, facing and biome. */
public final class CoordsModule extends HudModule {

    public CoordsModule() {
        super("coords", Category.HUD, "coords", false, new HudPlacement(Anchor.TOP_LEFT, 4, 4, 1.0));
    }

    @Override
    public void render(Canvas c) {
        Game game = AllavelClient.game();
        // Each coordinate is floored before the cast, so x = -0.5 shows as -1 rather than the 0 a
        // plain cast gives; while the streamer module hides coordinates, a fixed mask replaces all
        // three numbers.
        String xyz = AllavelClient.modules().streamer.hidesCoordinates() ? "\u2022\u2022\u2022"
                : (long) Math.floor(game.playerX()) + " " + (long) Math.floor(game.playerY()) + " "
                + (long) Math.floor(game.playerZ());
        // A null biome name is shown as a question mark.
        String biome = game.biomeName();
        rows(c, List.of(new String[]{T.tr("enzonicclient.hud.position"), xyz},
                new String[]{T.tr("enzonicclient.hud.facing"), game.facing()},
                new String[]{T.tr("enzonicclient.hud.biome"), biome == null ? "?" : biome}));
    }
}
