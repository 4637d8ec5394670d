package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.hud.Palette;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Canvas;

/**
 * The (beta) Nametags module. Three independent pieces, each off-able:
 * show our own nametag in third person, show the ping as a number in the
 * tab list, and force player heads on tab rows.
 */
public final class NametagsModule extends com.allavel.client.module.Module {
    /** Third-person nametag over the main player. */
    private final BoolSetting ownNametag = setting(new BoolSetting("ownNametag", true));
    /** Numeric ping in the tab list, colour graded by latency. */
    private final BoolSetting numericPing = setting(new BoolSetting("numericPing", true));
    /** Player heads on tab rows. */
    private final BoolSetting playerHeads = setting(new BoolSetting("playerHeads", true));

    /** The width of the vanilla latency bar the numeric cell replaces. */
    public static final int VANILLA_PING_WIDTH = 10;

    public NametagsModule() {
        super("nametags", Category.VISUAL, "nametags", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    /** Whether to show our own nametag: only with a player and outside first person. */
    public boolean showOwnNametag() {
        // Needs a player and a camera outside first person; the own tag is pointless in first
        // person.
        return enabled() && ownNametag.on() && AllavelClient.game().hasPlayer()
                && !AllavelClient.game().firstPerson();
    }

    /** Whether the tab list should draw player heads. */
    public boolean forceHeads() {
        // Unlike the own tag, this depends on no world state.
        return enabled() && playerHeads.on();
    }

    /** Latency green: fine. */
    private static final int PING_GOOD = 0xFF55FF55;
    /** Latency yellow: noticeable. */
    private static final int PING_WARN = 0xFFFFFF55;
    /** Latency orange: bad round trips. */
    private static final int PING_CAUTION = 0xFFFFAA00;
    /** Latency red: unplayable. */
    private static final int PING_BAD = 0xFFFF5555;
    /** Unknown latency (negative): grey. */
    private static final int PING_UNKNOWN = 0xFFAAAAAA;

    /** Latency colour grade: under 150 green, 300 yellow, 600 orange, above
     *  red, negative unknown grey. Resolved through the General palette, so
     *  grading follows the UI theme. */
    public static int pingColor(int ms) {
        // Negative means unknown and is tested before the palette is read, so grey is never
        // themed.
        if (ms < 0) {
            return PING_UNKNOWN;
        }
        com.allavel.client.core.hud.Palette p = AllavelClient.modules().general.colors();
        // Each upper bound is exclusive: 149 is green, 150 and 299 are yellow, 300 and 599 orange,
        // 600 red.
        if (ms < 150) {
            return p.pick(com.allavel.client.core.hud.Palette.Role.GOOD, PING_GOOD);
        }
        if (ms < 300) {
            return p.pick(com.allavel.client.core.hud.Palette.Role.WARNING, PING_WARN);
        }
        if (ms < 600) {
            return p.pick(com.allavel.client.core.hud.Palette.Role.CAUTION, PING_CAUTION);
        }
        return p.pick(com.allavel.client.core.hud.Palette.Role.DANGER, PING_BAD);
    }

    private static String pingText(int latency) {
        // Unknown latency shows as "?", matching the grey colour.
        return latency < 0 ? "?" : Integer.toString(latency);
    }

    /** The extra tab width the numeric cell needs past the vanilla bar width
     *  (0 while off), sized for the widest label the list can show. */
    public int pingReserve(int maxLatency) {
        if (!enabled() || !numericPing.on()) {
            return 0;
        }
        // The "?" width is included so rows with unknown latency fit even when every known value
        // is short.
        int widest = Math.max(AllavelClient.platform().textWidth(pingText(maxLatency)),
                AllavelClient.platform().textWidth("?"));
        // With a widest label of 20 px: 20 - 10 + 2 = 12 extra. A label up to 8 px wide gives 0,
        // never a negative reserve.
        return Math.max(0, widest - VANILLA_PING_WIDTH + 2);
    }

    /** Draws the number flush-right in the latency slot.
     *  Returns true when it drew, so the caller can skip the vanilla render. */
    public boolean drawPing(Canvas c, int slotWidth, int x, int y, int latency) {
        if (!enabled() || !numericPing.on()) {
            return false;
        }
        String text = pingText(latency);
        // The rightmost pixel inside the slot; the text ends exactly there.
        int right = x + slotWidth - 1;
        c.text(text, right - AllavelClient.platform().textWidth(text), y,
                pingColor(latency), true);
        return true;
    }
}
