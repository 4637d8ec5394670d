/*
 * Checks the HUD renderer three ways. It renders through the platform's registered callback,
 * through the frame-gated render calls, and through the arithmetic between screen rectangles and
 * anchored placements. The setup gives every test a world with the player at 12.5, 64, -29.5 and
 * the coordinates panel on, so each pass that draws the panel leaves the text "12 64 -30".
 */
package com.allavel.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.hud.Rect;
import com.allavel.client.platform.CanvasImpl;
import com.allavel.client.platform.FabricPlatform;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudRendererTest {

    @TempDir
    Path dir;

    @BeforeEach
    void coordsPanelOn() {
        TestClient.start(dir);
        class_746 player = TestClient.enterWorld();
        player.x = 12.5;
        player.y = 64;
        player.z = -29.5;
        AllavelClient.modules().coords.setEnabled(true);
    }

    /**
     * Counts passes that drew the panel: 12.5 floors to 12 and -29.5 to -30.
     */
    private static long coords(class_332 g) {
        return g.texts.stream().filter(t -> t.text().equals("12 64 -30")).count();
    }

    @Test
    void aFrameShowsTheEnabledPanelsAtTheirPlacement() {
        ((FabricPlatform) AllavelClient.platform()).registerRenderHooks();
        class_332 g = new class_332(400, 300);
        HudRenderCallback.EVENT.invoker().onHudRender(g, 0);
        assertEquals(1, coords(g));
        Rect at = AllavelClient.modules().coords.bounds();
        // With no saved placement the panel's bounds start at 4, 4.
        assertEquals(4, at.x());
        assertEquals(4, at.y());
    }

    @Test
    void onePassPerFrameAndNoneWhileTheHudIsHidden() {
        class_332 g = new class_332(400, 300);
        // Within one frame only the first render call draws, whichever it is, so the second
        // renderBeneathChat and the renderAtEnd add nothing.
        HudRenderer.beginFrame();
        HudRenderer.renderBeneathChat(new CanvasImpl(g));
        HudRenderer.renderBeneathChat(new CanvasImpl(g));
        HudRenderer.renderAtEnd(new CanvasImpl(g));
        assertEquals(1, coords(g));
        // A new frame allows one more pass, raising the count to 2.
        HudRenderer.beginFrame();
        HudRenderer.renderBeneathChat(new CanvasImpl(g));
        assertEquals(2, coords(g));

        // With field_1842 set, neither call draws anything in the frame.
        class_310.method_1551().field_1690.field_1842 = true;
        class_332 hidden = new class_332(400, 300);
        HudRenderer.beginFrame();
        HudRenderer.renderBeneathChat(new CanvasImpl(hidden));
        HudRenderer.renderAtEnd(new CanvasImpl(hidden));
        assertTrue(hidden.texts.isEmpty());
    }

    @Test
    void aRectMapsBackToTheNearestAnchor() {
        // 40 x 20 at 1.5 is 60 x 30; 6 px in from the bottom-right corner of a 400 x 300 screen.
        HudPlacement p = HudRenderer.placementFor(new Rect(334, 264, 60, 30), 1.5, 400, 300);
        // The right edge is 334 + 60 = 394 and the bottom is 264 + 30 = 294, each 6 short of 400
        // and 300, hence BOTTOM_RIGHT with -6, -6; rect turns it back into the same rectangle.
        assertEquals(new HudPlacement(Anchor.BOTTOM_RIGHT, -6, -6, 1.5), p);
        assertEquals(new Rect(334, 264, 60, 30), HudRenderer.rect(p, 40, 20, 400, 300));
        // The centre is 175 + 25 = 200, the middle of a 400-wide screen, so the nearest anchor is
        // TOP_CENTER with x 0 and y 10.
        HudPlacement middle = HudRenderer.placementFor(new Rect(175, 10, 50, 10), 1.0, 400, 300);
        assertEquals(new HudPlacement(Anchor.TOP_CENTER, 0, 10, 1.0), middle);
    }
}
