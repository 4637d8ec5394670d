/*
 * Draws a left-edge column of item icons with counts, one row per kind in KINDS that the game
 * reports a count for. Rows are gathered and the widest count measured before the panel is drawn.
 * When no kind has a count, nothing is drawn at all.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.ItemCount;
import com.allavel.client.ui.Draw;

import java.util.ArrayList;
import java.util.List;

/** HUD panel: how many totems, golden apples, pearls and held items the player carries. */
public final class ItemCounterModule extends HudModule {

    /** The kinds Game.countItems knows, in panel order. */
    private static final String[] KINDS = {"totems", "gapples", "pearls", "held"};

    public ItemCounterModule() {
        super("itemcounter", Category.HUD, "itemcounter", false, new HudPlacement(Anchor.CENTER_LEFT, 4, 0, 1.0));
    }

    /** A row per kind: its item and how many are carried; the held row only with something in hand. */
    @Override
    public void render(Canvas c) {
        Game game = AllavelClient.game();
        List<ItemCount> counts = new ArrayList<>();
        int inner = 0;
        for (String kind : KINDS) {
            ItemCount n = game.countItems(kind);
            // A null count drops that kind's row, and later rows move up to close the gap.
            if (n == null) continue;
            counts.add(n);
            inner = Math.max(inner, Draw.textWidth(Integer.toString(n.total)));
        }
        if (counts.isEmpty()) return;
        // Rows are 18 pixels apart and the trailing 2 trims the spacing after the last. Each count
        // sits 20 pixels right of its icon and 4 pixels lower.
        panel(c, inner + 20 + 2 * PAD, counts.size() * 18 + 2 * PAD - 2, k -> {
            for (int i = 0; i < counts.size(); i++) {
                int y = PAD + i * 18;
                k.item(counts.get(i).icon, PAD, y);
                k.text(Integer.toString(counts.get(i).total), PAD + 20, y + 4, textColor.argb(), false);
            }
        });
    }
}
