/*
 * In a slot screen with the module and shulker preview on, draws the hovered item's container
 * contents as a 9-column grid of 18-pixel cells in a rounded panel near the cursor. durability()
 * and enchantMax() only combine the master toggle with their sub-settings; this class draws
 * neither of those extras.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.ItemView;
import com.allavel.client.ui.Draw;

import java.util.List;

/** Draws a container item's contents when you hover it in a slot screen. */
public final class ItemTooltipsModule extends com.allavel.client.module.Module {
    private static final int CELL = 18;

    private final BoolSetting shulker = setting(new BoolSetting("shulkerPreview", true));
    private final BoolSetting durability = setting(new BoolSetting("durabilityLine", true));
    private final BoolSetting enchantMax = setting(new BoolSetting("enchantMaxLevel", true));

    public ItemTooltipsModule() {
        super("itemtooltips", Category.VISUAL, "itemcounter", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    /** The durability tooltip line is on (master toggle + the sub-setting). */
    public boolean durability() {
        return enabled() && durability.on();
    }

    /** The enchantment max-level hint is on (master toggle + the sub-setting). */
    public boolean enchantMax() {
        return enabled() && enchantMax.on();
    }

    public boolean appliesTo(Object screen) {
        return enabled() && shulker.on() && AllavelClient.platform().slotScreen(screen);
    }

    public void render(Object screen, Canvas c, int mouseX, int mouseY) {
        if (!appliesTo(screen)) return;
        ItemView hovered = AllavelClient.platform().hoveredItem(screen);
        if (hovered == null) return;
        Game game = AllavelClient.game();
        List<ItemView> items = game.containerContents(hovered);
        // A null list means the hovered item has no contents to show.
        if (items == null) return;

        int cols = 9;
        // Ceiling division: 27 items give 3 rows, and 28 give 4.
        int rows = (items.size() + cols - 1) / cols;
        // 9 × 18 + 8 = 170 pixels, which leaves 4 pixels of padding on each side.
        int w = cols * CELL + 8;
        int h = rows * CELL + 8;
        int x = mouseX + 12;
        int y = mouseY - 12 - h - 4;
        // The panel normally sits above and to the right of the cursor. If it would reach above y
        // = 2, it moves to the left of the cursor at cursor height.
        if (y < 2) {
            x = mouseX - 12 - w;
            y = mouseY - 12;
        }
        // Clamping keeps a 2-pixel margin; on a canvas narrower than the panel plus 4, the max
        // wins and the panel sits at 2.
        x = Math.max(2, Math.min(x, c.width() - w - 2));
        y = Math.max(2, Math.min(y, c.height() - h - 2));

        c.push();
        c.raise(500f);
        c.nextLayer();
        Draw.roundBox(c, x, y, x + w, y + h, 3, 0xF0100010, 0xFF5000A0);
        // Backgrounds fill every cell of the full rows, so 28 items draw 36 cells.
        for (int i = 0; i < rows * cols; i++) {
            int sx = x + 4 + (i % cols) * CELL;
            int sy = y + 4 + (i / cols) * CELL;
            // Each fill is 17 pixels wide, leaving a 1-pixel gap between cells.
            c.fill(sx, sy, sx + CELL - 1, sy + CELL - 1, 0x60FFFFFF);
        }
        // Items go on a new layer so they draw over the cell backgrounds.
        c.nextLayer();
        for (int i = 0; i < items.size(); i++) {
            ItemView v = items.get(i);
            // Null entries are skipped but still take up their index, so the other items keep
            // their slot positions.
            if (v == null) continue;
            int sx = x + 4 + (i % cols) * CELL;
            int sy = y + 4 + (i / cols) * CELL;
            c.item(v, sx, sy);
            c.itemOverlay(v, sx, sy);
        }
        c.pop();
    }
}
