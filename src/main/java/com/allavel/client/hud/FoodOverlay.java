/*
 * Draws the saturation module's extras around vanilla's hunger and health rows, and builds its
 * food tooltip line. Vanilla's own drawing is bracketed by these calls. beforeFood starts a list,
 * recordFoodShake fills it with each random draw of the food row, and afterFood takes the list and
 * clears it so its fills follow the same per-icon shake. beforeHearts, recordHeartJitter and
 * afterHearts do the same for the heart row. The order within a row matters: the after call reads
 * the list the before call made, and draws are dropped while the list is null. All shared state
 * lives in these two static lists.
 */
package com.allavel.client.hud;

import com.allavel.client.AllavelClient;
import com.allavel.client.module.impl.SaturationModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.FoodValues;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.ItemView;
import com.allavel.client.ui.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The saturation module's drawing on the hunger and health rows, and its food tooltip line. */
public final class FoodOverlay {

    /** A tooltip line: the glyphs, then gray text. */
    public static final class TooltipLine {
        public final String glyphs;
        public final String text;

        public TooltipLine(String glyphs, String text) {
            this.glyphs = glyphs;
            this.text = text;
        }
    }

    /** Vanilla's icons: 9 px squares, 8 px apart, ten to a row; each stands for two points. */
    private static final int ICON = 9;
    /**
     * STEP is one less than ICON, so neighbouring icons overlap by a pixel and a full row spans
     * ICONS * STEP + 1 = 81 px, the width the exhaustion bar reaches.
     */
    private static final int STEP = 8;
    private static final int ICONS = 10;
    /** The health one point of hunger or saturation gives back through natural regeneration. */
    private static final float HEALTH_PER_POINT = 1 / 1.5F;

    /** The random draws of the row being drawn, in drawing order; null while no row is. */
    private static List<Integer> foodShakes;
    private static List<Integer> heartJitters;

    private FoodOverlay() {}

    /** The saturation module while the client is ready and it is on. */
    private static SaturationModule module() {
        // Null while the registry is not built or the module is off; every caller treats null as
        // nothing to draw.
        return AllavelClient.modules() == null || !AllavelClient.modules().saturation.enabled()
                ? null : AllavelClient.modules().saturation;
    }

    /** Before vanilla's food row; {@code top} is its y, {@code right} its right edge. */
    public static void beforeFood(Canvas c, int top, int right) {
        // The list is made before any early return, so shakes are recorded even with the
        // exhaustion bar off, because afterFood still needs them for its frames.
        foodShakes = new ArrayList<>();
        SaturationModule m = module();
        if (m == null || !m.exhaustionBar.on()) return;
        // Beneath the icons: 4 exhaustion costs a point of saturation or hunger.
        float exhaustion = AllavelClient.game().exhaustion();
        // A NaN exhaustion draws no bar.
        if (Float.isNaN(exhaustion)) return;
        // Exhaustion is capped at 4, so the bar grows leftward from the right edge up to the full
        // 81 px; e.g. exhaustion 2 gives round(0.5 * 81) = 41 px.
        int w = Math.round(Math.min(1F, exhaustion / 4F) * (ICONS * STEP + 1));
        c.fill(right - w, top, right, top + ICON, m.exhaustionColor.argb());
    }

    /** After vanilla's food row: the saturation frames, then the held food's preview. */
    public static void afterFood(Canvas c, int top, int right) {
        List<Integer> shakes = foodShakes;
        // Clearing the field stops later draws from landing in this row's list, and lets the next
        // beforeFood start fresh.
        foodShakes = null;
        SaturationModule m = module();
        if (m == null) return;
        Game game = AllavelClient.game();
        int food = game.foodLevel();
        float saturation = game.saturation();
        SaturationModule.HeldFood held = m.foodPreview.on() ? m.heldFood(game) : null;
        // Offsets stay 0 unless exactly ten draws were recorded; a draw of d moves its icon by d -
        // 1 pixels.
        int[] dy = new int[ICONS];
        // Vanilla shakes every icon of the row or none, one draw per icon, from the right.
        if (shakes != null && shakes.size() == ICONS) for (int i = 0; i < ICONS; i++) dy[i] = shakes.get(i) - 1;
        if (held != null) {
            // Hunger is capped at 20 points, ten icons of two; e.g. food 15 with nutrition 6
            // previews points 15 to 19.
            int after = Math.min(20, food + held.values.nutrition);
            int color = held.risky ? 0x70C04040 : 0x70FFFFFF;
            // Point p sits in icon p / 2, counted from the right edge; e.g. point 15 is in icon 7,
            // whose left edge is right - 56 - 9.
            for (int point = food; point < after; point++) {
                int i = point / 2;
                int x = right - i * STEP - ICON;
                // An odd point is the icon's right half.
                c.fill(point % 2 == 0 ? x + 4 : x, top + dy[i], point % 2 == 0 ? x + ICON : x + 5, top + dy[i] + ICON, color);
            }
            if (m.saturationOverlay.on()) {
                // The previewed saturation is capped at the previewed hunger, and drawn in the
                // overlay colour with its alpha byte replaced by 0x80.
                frames(c, top, right, dy, Math.min(after, saturation + held.values.saturation),
                        m.overlayColor.argb() & 0xFFFFFF | 0x80000000);
            }
        }
        // The current frames are drawn after the preview, so they sit on top of it.
        if (m.saturationOverlay.on()) frames(c, top, right, dy, saturation, m.overlayColor.argb());
    }

    /** A frame round each icon the saturation covers; half a frame for a half icon. */
    private static void frames(Canvas c, int top, int right, int[] dy, float saturation, int argb) {
        // Icon i covers saturation 2i to 2i + 2, and the loop stops at the first icon with none;
        // e.g. saturation 5.2 frames icons 0 and 1 fully, and icon 2, with 1.2 left, gets x1 = x2
        // - 5, a half frame on the right.
        for (int i = 0; i < ICONS && saturation > 2 * i; i++) {
            int x2 = right - i * STEP;
            int x1 = saturation - 2 * i >= 2 ? x2 - ICON : x2 - 5;
            int y1 = top + dy[i];
            // Top, bottom, left and right edges, each one pixel thick, inside the icon's 9 px
            // square.
            c.fill(x1, y1, x2, y1 + 1, argb);
            c.fill(x1, y1 + ICON - 1, x2, y1 + ICON, argb);
            c.fill(x1, y1 + 1, x1 + 1, y1 + ICON - 1, argb);
            c.fill(x2 - 1, y1 + 1, x2, y1 + ICON - 1, argb);
        }
    }

    /** Sees each random draw of the food row; the result replaces it. */
    public static int recordFoodShake(int shake) {
        // Draws made outside a before and after pair pass through unrecorded.
        if (foodShakes != null) foodShakes.add(shake);
        return shake;
    }

    public static void beforeHearts() {
        // Starts recording for afterHearts, which takes the list and clears it.
        heartJitters = new ArrayList<>();
    }

    /** Sees each random draw of the heart row; the result replaces it. */
    public static int recordHeartJitter(int jitter) {
        if (heartJitters != null) heartJitters.add(jitter);
        return jitter;
    }

    /** After vanilla's hearts: the health the held food would give back, over the hearts it fills. */
    public static void afterHearts(Canvas c, int x, int y, int rowHeight, int regenIndex, float maxHealth,
                                   int health, int absorption) {
        List<Integer> jitters = heartJitters;
        heartJitters = null;
        SaturationModule m = module();
        if (m == null || !m.healthPreview.on()) return;
        Game game = AllavelClient.game();
        SaturationModule.HeldFood held = m.heldFood(game);
        if (held == null) return;
        int food = game.foodLevel();
        float saturation = game.saturation();
        int afterFood = Math.min(20, food + held.values.nutrition);
        // The gain is the regeneration the new levels allow minus what the current ones already
        // allow; e.g. food 18 and saturation 0, eating nutrition 4 with saturation 2, gives
        // regeneration(20, 2) = 3.33 minus regeneration(18, 0) = 0.67, so 2.67.
        float gain = regeneration(afterFood, Math.min(afterFood, saturation + held.values.saturation))
                - regeneration(food, saturation);
        // The gain is floored to whole health points (2.67 gives 2) and capped at max health.
        int to = (int) Math.min(maxHealth, health + Math.floor(gain));
        // Vanilla draws the hearts from the last to the first, one draw each while jittering.
        int hearts = (int) Math.ceil(maxHealth / 2) + (absorption + 1) / 2;
        // Health point p sits in heart p / 2. Hearts wrap ten to a row, each further row rowHeight
        // higher, and the heart at regenIndex is raised by 2 px.
        for (int point = health; point < to; point++) {
            int i = point / 2;
            int hx = x + i % 10 * STEP;
            int hy = y - i / 10 * rowHeight - (i == regenIndex ? 2 : 0);
            // Draws were recorded from the last heart to the first, so heart i's jitter is at
            // index hearts - 1 - i.
            if (jitters != null && jitters.size() == hearts) hy += jitters.get(hearts - 1 - i);
            // An even point is the heart's left half and an odd point its right half, the reverse
            // of the food row, which runs right to left.
            c.fill(point % 2 == 0 ? hx : hx + 4, hy, point % 2 == 0 ? hx + 5 : hx + ICON, hy + ICON, 0x70FF6060);
        }
    }

    /**
     * About the health natural regeneration gives back from these levels: it runs while hunger is
     * 18 or more, and each health point costs 1.5 points of saturation, then of hunger.
     */
    private static float regeneration(int food, float saturation) {
        // E.g. food 20 with saturation 5 gives (5 + 3) * 2/3 = 5.33 health, while food 17 or less
        // gives 0.
        return food < 18 ? 0 : (saturation + food - 17) * HEALTH_PER_POINT;
    }

    /** The food line of an item's tooltip, or null; the item may be null and the client not ready. */
    public static TooltipLine tooltip(ItemView item) {
        SaturationModule m = module();
        // The platform check comes before the game call below, so a client that is not ready
        // returns null.
        if (item == null || m == null || !m.tooltips.on() || AllavelClient.platform() == null) return null;
        FoodValues food = AllavelClient.game().foodValues(item, true);
        // With nutrition 5 the glyphs are three shanks (rounding up), and saturation 1.2 gives one
        // ring while 0 gives none.
        if (food == null) return null;
        // A shank per two points of hunger, then a ring per two of saturation.
        String glyphs = "\u00A76" + "\u25A0".repeat((food.nutrition + 1) / 2)
                + "\u00A7e" + "\u25A1".repeat((int) Math.ceil(food.saturation / 2)) + "\u00A7r ";
        // Saturation is shown to one decimal with the root locale, so the decimal point never
        // becomes a comma.
        return new TooltipLine(glyphs, T.tr("enzonicclient.food.tooltip", food.nutrition,
                String.format(Locale.ROOT, "%.1f", food.saturation)));
    }
}
