/*
 * Checks that Palette reads a role's ColorSetting each time pick is called rather than when it is
 * built, and that a role it was never given yields the caller's fallback.
 */
package com.allavel.client.core.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.allavel.client.core.config.ColorSetting;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PaletteTest {

    @Test
    void picksTheLiveThemeColourOrTheFallback() {
        ColorSetting danger = new ColorSetting("dangerColor", 0xFFEF4444);
        Palette p = new Palette(Map.of(Palette.Role.DANGER, danger));
        // Changed after the Palette is built, so the pick below proves the setting is read live.
        danger.set(0xFF112233);
        assertEquals(0xFF112233, p.pick(Palette.Role.DANGER, 0xFFFFFFFF));
        assertEquals(0xFFFFFFFF, p.pick(Palette.Role.GOOD, 0xFFFFFFFF));
    }
}
