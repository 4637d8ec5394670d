/*
 * Drives BridgeScreen by clicking and dragging at positions taken from what the last frame drew.
 * Each test opens the menu with its key in a world and renders once so the opening animation has
 * ended. The cases toggle a module from its card, drag a number slider and a colour channel, set a
 * key bind from the key binds view, and return to the general view through the gear icon.
 */
package com.allavel.client.ui;

import static com.allavel.client.ui.UiKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.config.ColorSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.module.impl.CrosshairModule;
import com.allavel.client.platform.BridgeScreen;

import java.nio.file.Path;

import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuUiTest {

    /**
     * The text colour, also used to find the toggle and slider knobs among the fills.
     */
    private static final int TEXT = 0xFFF5F5F5;
    /** The header icons of a 480 by 320 menu: the panel is 456 by 296 at (12, 12). */
    private static final int GEAR_X = 450, KEYS_X = 428, ICON_Y = 25;

    @TempDir
    Path dir;

    @BeforeEach
    void openMenu() {
        start(dir);
        TestClient.enterWorld();
        pressMenuKey();
        assertInstanceOf(BridgeScreen.class, screen());
        render(0, 0); // lets the open animation end before the test clicks
    }

    @Test
    void aCardToggleSwitchesItsModule() {
        class_332 g = render(0, 0);
        class_332.Text name = text(g, "Fullbright");
        // The knob is the first TEXT fill from 30 to 90 px right of the name and 18 to 30 px below
        // its top.
        int centre = name.x() + 30;
        int[] knob = fill(g, TEXT, centre, centre + 60, name.y() + 18, name.y() + 30);
        click(knob[0], knob[1], 0);
        assertTrue(AllavelClient.modules().fullbright.enabled());
    }

    @Test
    void aSliderDragSetsTheNumberAndThePickerEditsTheColour() {
        CrosshairModule crosshair = AllavelClient.modules().crosshair;
        class_332.Text name = text(render(0, 0), "Crosshair");
        // Button 1 on the card opens the module's settings instead of toggling it.
        click(name.x(), name.y(), 1);
        class_332 g = render(0, 0);
        class_332.Text size = text(g, "Size");
        int[] knob = fill(g, TEXT, size.x() + 40, W, size.y(), size.y() + 8);
        // Dragging far past the window's width pins the size at its maximum.
        drag(knob[0], knob[1], 1000, knob[1]);
        NumberSetting s = TestClient.setting(crosshair, "size");
        assertEquals(s.max(), s.get());

        ColorSetting colour = TestClient.setting(crosshair, "color");
        class_332.Text row = text(g, "Colour");
        int[] swatch = fill(g, colour.argb(), row.x(), W, row.y() - 1, row.y() + 9);
        click(swatch[0], swatch[1], 0);
        class_332.Text red = text(render(0, 0), "R");
        // Dragging the red handle to x 0 sets the red byte to 0, and the hex readout follows the
        // new colour.
        drag(red.x() + 12, red.y() + 4, 0, red.y() + 4);
        assertEquals(0, colour.argb() >> 16 & 0xFF);
        assertTrue(drawn(render(0, 0), String.format("#%08X", colour.argb())));
    }

    @Test
    void generalFromTheKeyBindsViewShowsGeneralAndAKeyPressSetsABind() {
        click(KEYS_X, ICON_Y, 0);
        // Typing filters the list so the zoom row's C is the first C drawn.
        type("zoom");
        class_332 g = render(0, 0);
        KeySetting zoom = TestClient.setting(AllavelClient.modules().zoom, "key");
        class_332.Text bind = text(g, "C");
        click(bind.x(), bind.y(), 0);
        assertTrue(drawn(render(0, 0), "Press a key"));
        // While the bind waits for a key, code 86 is stored as key.keyboard.v.
        key(86, 0);
        assertEquals("key.keyboard.v", zoom.get());

        click(GEAR_X, ICON_Y, 0);
        g = render(0, 0);
        assertTrue(drawn(g, "Theme colours and settings for the whole client"));
        assertFalse(drawn(g, "Key binds"));
    }
}
