/*
 * Lists the resource packs the game reports as one-column rows at the top left, each cut to 160
 * pixels, with a placeholder row when there are none.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;

import java.util.ArrayList;
import java.util.List;

/** HUD panel: the resource packs in use. */
public final class PacksModule extends HudModule {

    public PacksModule() {
        super("packs", Category.HUD, "pack", false, new HudPlacement(Anchor.TOP_LEFT, 4, 40, 1.0));
    }

    @Override
    public void render(Canvas c) {
        List<String[]> rows = new ArrayList<>();
        for (String pack : AllavelClient.game().resourcePacks()) rows.add(new String[]{Draw.ellipsize(pack, 160)});
        // The placeholder row keeps the panel visible while no packs are reported.
        if (rows.isEmpty()) rows.add(new String[]{T.tr("enzonicclient.hud.no_packs")});
        rows(c, rows);
    }
}
