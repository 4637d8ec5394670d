package com.allavel.client.module;

import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.platform.Canvas;

import java.util.Set;

/** A module that draws one panel on the HUD, at a placement the HUD editor moves. */
public abstract class HudModule extends Module {

    /** Keys of the panel-look settings every HUD module has; the menu lists them last. */
    public static final Set<String> STYLE_KEYS = Set.of("hudBackground", "hudText");

    /** Panel fill and text colour. */
    protected final ColorSetting background = setting(new ColorSetting("hudBackground", 0xB00C0C0C));
    protected final ColorSetting textColor = setting(new ColorSetting("hudText", 0xFFF5F5F5));

    protected HudModule(String id, Category category, String icon, boolean defaultEnabled, HudPlacement placement) {
        super(id, category, icon, defaultEnabled, placement);
    }

    /** The live placement; profiles and the editor change it in place. */
    public HudPlacement placement() {
        return state().placement();
    }

    /** Where the panel was last drawn, in GUI pixels; null before its first draw. The HUD editor hit-tests it. */
    public Rect bounds() {
        // SCAFFOLD
        return null;
    }

    /** Draws the panel at its placement; the HUD renderer calls it only while the module is enabled. */
    public abstract void render(Canvas c);
}
