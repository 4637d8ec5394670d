/*
 * Draws a bottom-left key grid, each key lit while the game reports it held. W sits on top with A
 * S D below, then the two mouse buttons with click rates from ClickStats, then a full-width jump
 * bar. Every key goes through key(), which fills the box and centres the label.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.input.ClickStats;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.VanillaKey;
import com.allavel.client.ui.Draw;

/** HUD panel: the movement keys and mouse buttons as they are pressed, with clicks per second. */
public final class KeystrokesModule extends HudModule {

    /** Key size and the gap between keys. */
    private static final int KEY = 20;
    private static final int GAP = 2;
    /**
     * Three keys and two gaps: 3 × 20 + 2 × 2 = 64, the width the mouse row and jump bar also
     * span.
     */
    private static final int ROW = 3 * KEY + 2 * GAP;

    public KeystrokesModule() {
        super("keystrokes", Category.HUD, "keystrokes", false, new HudPlacement(Anchor.BOTTOM_LEFT, 4, -4, 1.0));
    }

    /** W over A S D, the two mouse buttons with their clicks per second, then the jump bar. */
    @Override
    public void render(Canvas c) {
        Game game = AllavelClient.game();
        // The two mouse buttons share that width with one gap between them, so each is (64 − 2) /
        // 2 = 31 wide.
        int mouse = (ROW - GAP) / 2;
        // Height covers two 20-pixel key rows, the 16-pixel mouse row, the 12-pixel jump bar and
        // the three gaps between them.
        panel(c, ROW + 2 * PAD, 2 * KEY + 16 + 12 + 3 * GAP + 2 * PAD, k -> {
            key(k, game, VanillaKey.FORWARD, null, PAD + KEY + GAP, PAD, KEY, KEY);
            key(k, game, VanillaKey.LEFT, null, PAD, PAD + KEY + GAP, KEY, KEY);
            key(k, game, VanillaKey.BACK, null, PAD + KEY + GAP, PAD + KEY + GAP, KEY, KEY);
            key(k, game, VanillaKey.RIGHT, null, PAD + 2 * (KEY + GAP), PAD + KEY + GAP, KEY, KEY);
            int y = PAD + 2 * (KEY + GAP);
            key(k, game, VanillaKey.ATTACK, ClickStats.left() + " CPS", PAD, y, mouse, 16);
            key(k, game, VanillaKey.USE, ClickStats.right() + " CPS", PAD + mouse + GAP, y, mouse, 16);
            key(k, game, VanillaKey.JUMP, null, PAD, y + 16 + GAP, ROW, 12);
        });
    }

    /** One key: lit while held, with its binding's label or the given text centred. */
    private void key(Canvas c, Game game, VanillaKey key, String label, int x, int y, int w, int h) {
        boolean down = game.keyDown(key);
        // A held key fills with the text colour's RGB at alpha 0x70; an idle key keeps a fixed dim
        // fill.
        Draw.roundRect(c, x, y, x + w, y + h, 2, down ? textColor.argb() & 0xFFFFFF | 0x70000000 : 0x50000000);
        String text = Draw.ellipsize(label != null ? label : game.keyLabel(key), w - 2);
        // Text is centred as 8 pixels tall, so in a 20-high key it starts (20 − 8) / 2 = 6 pixels
        // down.
        c.text(text, x + (w - Draw.textWidth(text)) / 2, y + (h - 8) / 2, textColor.argb(), false);
    }
}
