/*
 * Tests the client's badge and toast overlays on game screens, each test starting in a world
 * through UiKit. The pause menu's badge opens BridgeScreen, and Escape returns to that same pause
 * instance. The death screen's recap card copies the position to the clipboard and its toast is
 * drawn over the screen, and a toast shown from another thread is drawn by Toast.render only while
 * no screen is open.
 */
package com.allavel.client.ui;

import static com.allavel.client.ui.UiKit.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.platform.BridgeScreen;
import com.allavel.client.platform.CanvasImpl;

import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_418;
import net.minecraft.class_433;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BadgeTest {

    @TempDir
    Path dir;

    private class_746 player;

    @BeforeEach
    void inWorld() {
        start(dir);
        player = TestClient.enterWorld();
    }

    @Test
    void thePauseMenuBadgeOpensTheMenuThatReturnsToIt() {
        class_433 pause = new class_433();
        pause.buttons.add(new class_339(0, 0, 200, 20));
        class_310.method_1551().method_1507(pause);
        class_332.Text badge = text(render(0, 0), "Allavel Client");
        // Clicks at the label's top-left corner, which must fall inside the badge's hit area.
        click(badge.x(), badge.y(), 0);
        assertInstanceOf(BridgeScreen.class, screen());
        key(256, 0);
        assertSame(pause, screen());
    }

    @Test
    void theDeathCardCopiesTheSpotThroughTheBadgeAndItsToastShowsOverTheScreen() {
        AllavelClient.modules().deathRecap.setEnabled(true);
        player.x = 10.5;
        player.y = 64;
        player.z = -3.2;
        // The tick before the death screen opens lets the death recap take the position set above.
        AllavelClient.endTick();
        class_310.method_1551().method_1507(new class_418(class_2561.method_43470("Steve fell")));
        AllavelClient.endTick();
        class_332 g = render(0, 0);
        assertTrue(drawn(g, "Death recap") && drawn(g, "Steve fell"));
        class_332.Text copy = text(g, "Copy coordinates");
        click(copy.x(), copy.y(), 0);
        // An x of 10.5 gives 10 and a z of -3.2 gives -4, so each coordinate is floored, not cut
        // toward zero.
        assertEquals("10 64 -4", AllavelClient.platform().clipboardText());
        assertTrue(drawn(render(0, 0), "Copied to clipboard"));
    }

    @Test
    void aToastFromAnotherThreadIsDrawnOverTheHudOnlyWithoutAScreen() throws Exception {
        Thread t = new Thread(() -> Toast.show("from a worker", 60_000));
        t.start();
        // Joining the worker before rendering makes sure the toast was queued from off the drawing
        // thread.
        t.join();
        class_332 g = new class_332(W, H);
        Toast.render(new CanvasImpl(g));
        assertTrue(drawn(g, "from a worker"));
        // With a screen open, the same render no longer draws the toast.
        class_310.method_1551().method_1507(new class_433());
        g = new class_332(W, H);
        Toast.render(new CanvasImpl(g));
        assertFalse(drawn(g, "from a worker"));
    }
}
