/*
 * Checks HitTint's colour mapping: until customHitColor is toggled, argb and abgr return their
 * input. After the toggle the input is ignored and the configured tint comes back.
 */
package com.allavel.client.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.module.impl.VisualsModule;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HitTintTest {

    @TempDir
    Path dir;

    @Test
    void textureAlphaIsTheInverseOfTheTintsAndVanillaPassesThrough() {
        assertEquals(0xB2FF0000, HitTint.argb(0xB2FF0000));
        TestClient.start(dir);
        VisualsModule visuals = AllavelClient.modules().visuals;
        visuals.setEnabled(true);
        assertEquals(0x12345678, HitTint.abgr(0x12345678));

        TestClient.<BoolSetting>setting(visuals, "customHitColor").toggle();
        // The default tint is the stock one and gives back the vanilla texture colours.
        assertEquals(0xB2FF0000, HitTint.argb(0));
        assertEquals(0xB20000FF, HitTint.abgr(0));
        TestClient.<ColorSetting>setting(visuals, "hitColor").set(0x80123456);
        // Setting 0x80123456 gives alpha 0x7F, which is 0xFF minus 0x80, while abgr also swaps the
        // 0x12 and 0x56 bytes.
        assertEquals(0x7F123456, HitTint.argb(0));
        assertEquals(0x7F563412, HitTint.abgr(0));
    }
}
