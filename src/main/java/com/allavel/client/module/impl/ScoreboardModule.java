/*
 * Takes over drawing the sidebar scoreboard. Each time the game would draw one, sidebar() captures
 * its view and timestamp, and render() draws the last captured view. The panel disappears once no
 * sidebar has been asked for in over a second.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Platform;
import com.allavel.client.platform.SidebarView;

/** HUD panel: the sidebar scoreboard. */
public final class ScoreboardModule extends HudModule {

    /** How long the last sidebar stays shown after the game stops asking to draw one. */
    private static final long SHOWN_MS = 1000;

    private SidebarView view;
    private long seenAt;

    public ScoreboardModule() {
        super("scoreboard", Category.HUD, "hud", false, new HudPlacement(Anchor.CENTER_RIGHT, -4, 0, 1.0));
    }

    /**
     * The sidebar objective the game is about to draw; true when this panel draws it instead, so
     * vanilla skips it.
     */
    public boolean sidebar(Object objective) {
        // When disabled, returns false so vanilla draws its own sidebar, and the stored view stays
        // untouched.
        if (!enabled()) return false;
        view = AllavelClient.platform().sidebar(objective);
        seenAt = System.currentTimeMillis();
        return true;
    }

    /** The title centred, then each row's name on the left and score on the right. */
    @Override
    public void render(Canvas c) {
        SidebarView v = view;
        // For example, a view captured at 10,000 ms and rendered at 11,001 ms is past SHOWN_MS and
        // skipped.
        if (v == null || System.currentTimeMillis() - seenAt > SHOWN_MS) return;
        Platform p = AllavelClient.platform();
        int inner = p.richTextWidth(v.title);
        for (int i = 0; i < v.names.size(); i++) {
            // Width fits the title, and for each row its name and score with at least 8 pixels
            // between; names and scores are read by the same index.
            inner = Math.max(inner, p.richTextWidth(v.names.get(i)) + 8 + p.richTextWidth(v.scores.get(i)));
        }
        int w = inner + 2 * PAD;
        panel(c, w, (v.names.size() + 1) * LINE + 2 * PAD - 1, k -> {
            k.richText(v.title, (w - p.richTextWidth(v.title)) / 2, PAD, textColor.argb(), false);
            for (int i = 0; i < v.names.size(); i++) {
                int y = PAD + (i + 1) * LINE;
                k.richText(v.names.get(i), PAD, y, textColor.argb(), false);
                k.richText(v.scores.get(i), w - PAD - p.richTextWidth(v.scores.get(i)), y, textColor.argb(), false);
            }
        });
    }
}
