package com.allavel.client.ui;

import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.hud.Rect;

/** The colour editor that opens beside a swatch; it places itself inside the screen. */
public final class ColorPicker {

    public ColorPicker(ColorSetting setting, int x, int y, int screenWidth, int screenHeight, Runnable changed) {
        // SCAFFOLD
    }

    public Rect bounds() {
        // SCAFFOLD
        return null;
    }

    public ColorSetting setting() {
        // SCAFFOLD
        return null;
    }

    public void render(Ui ui) {
        // SCAFFOLD
    }
}
