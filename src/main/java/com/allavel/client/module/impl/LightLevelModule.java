package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.map.ViewProjection;
import com.allavel.client.input.KeyTrigger;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;

import java.util.Collections;
import java.util.List;

/**
 * Shows where mobs can spawn: a small marker on every block top the spawn scan reports. Spots that are spawnable only
 * at night can be hidden.
 */
public final class LightLevelModule extends com.allavel.client.module.Module {

    /** Re-scan cadence in ticks. */
    private static final int SCAN_TICKS = 10;
    /** Cap on the spots one scan returns. */
    private static final int MAX_SPOTS = 600;

    private final KeySetting key = setting(new KeySetting("lightLevelKey", KeySetting.UNBOUND));
    private final NumberSetting radius = setting(new NumberSetting("lightLevelRadius", 12, 4, 24, 1, ""));
    private final BoolSetting night = setting(new BoolSetting("lightLevelNight", true));
    private final ColorSetting alwaysColor = setting(new ColorSetting("lightLevelAlwaysColor", 0xD0FF3B3B));
    private final ColorSetting nightColor = setting(new ColorSetting("lightLevelNightColor", 0xD0FFD23B));

    private final KeyTrigger trigger = new KeyTrigger(key);
    private boolean hidden;
    private int ticks;
    private List<int[]> spots = Collections.emptyList();
    private int[] rects = new int[0];

    public LightLevelModule() {
        super("lightlevels", Category.VISUAL, "fullbright", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    @Override
    protected void onToggle(boolean on) {
        spots = Collections.emptyList();
    }

    @Override
    public void tick(Game game) {
        // Hiding is not reset by onToggle, so it survives turning the module off and on.
        if (trigger.pressed() && enabled()) {
            hidden = !hidden;
            Toast.show(T.tr(hidden ? "enzonicclient.lightlevels.hidden" : "enzonicclient.lightlevels.shown"));
        }
        if (!enabled() || hidden || !game.hasPlayer()) {
            if (!spots.isEmpty()) spots = Collections.emptyList();
            return;
        }
        // ticks counts only the ticks that reach this point, so a scan runs on every 10th of them.
        if (ticks++ % SCAN_TICKS != 0) return;
        spots = game.spawnSpots(radius.intValue(), MAX_SPOTS);
    }

    /** Draw the spot table of the most recent scan. Spot fields: x, top-y, z, kind (1 night only, 2 always). */
    public void render(Canvas c) {
        List<int[]> list = spots; // read once; the scan may replace the list
        if (!enabled() || hidden || list.isEmpty()) return;
        Game game = AllavelClient.game();
        ViewProjection view = game.worldView();
        if (view == null) return;

        // Every mark is two packed rectangles (x1, y1, x2, y2, color): a dark backdrop and the colored square on it.
        int need = list.size() * 10;
        // Sized for every spot even though filtered spots use no space. The array only grows and
        // is reused across frames.
        if (rects.length < need) rects = new int[need];
        int n = 0;
        int always = alwaysColor.argb();
        int nightOnly = nightColor.argb();
        for (int[] s : list) {
            // Kind 1 (night only) is skipped when night spots are turned off.
            if (s[3] == 1 && !night.on()) continue;
            double cx = s[0] + 0.5;
            double y = s[1] + 0.02; // a hair above the block top so the square doesn't z-fight
            double cz = s[2] + 0.5;
            double[] p = view.project(cx, y, cz);
            // Spots that don't project or that fail the on-screen check are skipped.
            if (p == null || !view.onScreen(p[0], p[1], 8)) continue;
            double[] edge = view.project(cx + 0.5, y, cz);
            // size is half the screen distance to the point half a block along x. A distance of 10
            // px gives size 5 and half = round(2.5) = 3. The 1..4 clamp keeps squares 2–8 px wide;
            // without an edge point, half is 1.
            double size = edge == null ? 2 : Math.hypot(edge[0] - p[0], edge[1] - p[1]) * 0.5;
            int half = (int) Math.max(1, Math.min(4, Math.round(size / 2.0)));
            int x = (int) Math.round(p[0]);
            int yy = (int) Math.round(p[1]);
            // n counts rectangles, five ints each, so each mark occupies ten ints starting at n *
            // 5.
            int o = n * 5;
            rects[o] = x - half - 1; rects[o + 1] = yy - half - 1;
            rects[o + 2] = x + half + 1; rects[o + 3] = yy + half + 1; rects[o + 4] = 0x90000000; // backdrop
            rects[o + 5] = x - half; rects[o + 6] = yy - half;
            rects[o + 7] = x + half; rects[o + 8] = yy + half; rects[o + 9] = s[3] == 2 ? always : nightOnly;
            n += 2;
        }
        if (n == 0) return;
        // The lambda needs effectively final locals; packed also holds the array even if a later
        // frame replaces the rects field.
        int count = n;
        int[] packed = rects;
        // All marks go out in one batch on a new layer.
        c.nextLayer();
        c.batch(() -> c.fills(packed, count));
    }
}
