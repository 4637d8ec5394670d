/*
 * Draws a top-right panel with a two-line entry per active status effect, read from the game each
 * render. All text is built and measured first so the panel fits its widest line. While the module
 * is on, hidesVanilla reports true.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.info.SessionStats;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.EffectView;
import com.allavel.client.ui.Draw;
import com.allavel.client.ui.T;

import java.util.List;

/** HUD panel: the active status effects. */
public final class EffectsModule extends HudModule {

    public EffectsModule() {
        super("effects", Category.HUD, "visuals", false, new HudPlacement(Anchor.TOP_RIGHT, -4, 4, 1.0));
    }

    /** Whether the vanilla effect icons are hidden, because this panel shows them. */
    public boolean hidesVanilla() {
        return enabled();
    }

    /** Per effect: its icon, then its name and level over its time left. */
    @Override
    public void render(Canvas c) {
        List<EffectView> effects = AllavelClient.game().effects();
        if (effects.isEmpty()) return;
        String[][] text = new String[effects.size()][];
        int inner = 0;
        for (int i = 0; i < text.length; i++) {
            EffectView e = effects.get(i);
            // An amplifier of 0 or below shows the bare name; otherwise the level key is amplifier
            // plus one, so amplifier 1 asks for level 2. Duration times 50 gives the milliseconds
            // SessionStats.duration takes; an infinite effect shows a fixed symbol instead.
            text[i] = new String[]{e.amplifier <= 0 ? e.name : e.name + " " + T.tr("enchantment.level." + (e.amplifier + 1)),
                    e.infinite ? "\u221E" : SessionStats.duration(e.duration * 50L)};
            inner = Math.max(inner, Math.max(Draw.textWidth(text[i][0]), Draw.textWidth(text[i][1])));
        }
        // Width is the widest text plus 22 for the 18-pixel icon and its gap; each entry is 20
        // pixels tall, and the trailing 2 drops the spacing after the last.
        panel(c, inner + 22 + 2 * PAD, effects.size() * 20 + 2 * PAD - 2, k -> {
            for (int i = 0; i < text.length; i++) {
                int y = PAD + i * 20;
                k.effectIcon(effects.get(i), PAD, y, 18);
                k.text(text[i][0], PAD + 22, y, textColor.argb(), false);
                // The second line keeps the text colour's RGB with alpha 0xA0, so the time is
                // dimmer than the name.
                k.text(text[i][1], PAD + 22, y + 10, Draw.textAlpha(textColor.argb() & 0xFFFFFF | 0xA0000000), false);
            }
        });
    }
}
