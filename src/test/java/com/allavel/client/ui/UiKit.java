/*
 * Starts the client for screen tests and feeds input to the screen in class_310's field_1755 as
 * the game would. start loads translations, sets a 480 by 320 window at scale 1, and registers the
 * menu key and the render hooks. render waits out animations and then calls frame, which draws one
 * frame and its after-render listeners. click, drag, key and type send input through the screen's
 * allow-listeners first, and text, drawn and fill search what a class_332 recorded, so tests can
 * aim at drawn positions.
 */
package com.allavel.client.ui;

import com.allavel.client.AllavelClient;
import com.allavel.client.TestClient;
import com.allavel.client.platform.FabricPlatform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2477;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Starts the client with the menu key and the screen hooks, and drives the open screen as the game would. */
final class UiKit {

    /**
     * Every canvas and the window use this size, and tests work out positions from it.
     */
    static final int W = 480, H = 320;
    /**
     * Static, so it stays set across tests in the same JVM, as the Fabric events do.
     */
    private static boolean hooked;

    private UiKit() {}

    static Map<String, String> lang() {
        // Reads the real English language file, so screens draw the text the tests look for.
        return new Gson().fromJson(new InputStreamReader(UiKit.class.getResourceAsStream(
                "/assets/enzonicclient/lang/en_us.json"), StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
    }

    static void start(Path dir) {
        TestClient.start(dir);
        class_2477.instance.strings.putAll(lang());
        // Key names as the game's language gives them.
        for (String k : new String[] {"c", "m", "v"}) class_2477.instance.strings.put("key.keyboard." + k, k.toUpperCase());
        class_310 mc = class_310.method_1551();
        mc.window.width = W;
        mc.window.height = H;
        mc.window.scale = 1;
        FabricPlatform p = (FabricPlatform) AllavelClient.platform();
        // Registered on every start, unlike the render hooks below.
        p.registerMenuKey();
        // The Fabric events are global and outlive a restart, so the hooks are registered once.
        if (!hooked) p.registerRenderHooks();
        hooked = true;
    }

    static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    static void pressMenuKey() {
        // The menu key is the last registered binding; raising its press count and ticking lets
        // the client see one press.
        KeyBindingHelper.REGISTERED.get(KeyBindingHelper.REGISTERED.size() - 1).timesPressed++;
        AllavelClient.endTick();
    }

    /** Renders the open screen and its after-render listeners, after the open animations ended. */
    static class_332 render(int mx, int my) {
        try {
            // A quarter second before each render gives open animations time to end; frame skips
            // this wait.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return frame(mx, my);
    }

    /** One frame with the pointer here, as the game draws before it hands on a press. */
    static class_332 frame(double mx, double my) {
        class_332 g = new class_332(W, H);
        class_437 s = screen();
        s.method_25394(g, (int) mx, (int) my, 0);
        // The listeners run only when the screen has them, so screens without hooks still draw.
        if (s.afterRender != null) s.afterRender.invoker().afterRender(s, g, (int) mx, (int) my, 0);
        return g;
    }

    static void click(double x, double y, int button) {
        // A frame with the pointer at the click point comes first, so hover state matches where
        // the press lands.
        frame(x, y);
        class_437 s = screen();
        // The press reaches the screen only if no listener blocks it, but the release is always
        // sent.
        if (s.allowMouseClick == null || s.allowMouseClick.invoker().allowMouseClick(s, x, y, button)) s.method_25402(x, y, button);
        s.method_25406(x, y, button);
    }

    static void drag(double x, double y, double toX, double toY) {
        frame(x, y);
        class_437 s = screen();
        s.method_25402(x, y, 0);
        // The whole movement goes as one drag step with button 0.
        s.method_25403(toX, toY, 0, toX - x, toY - y);
        s.method_25406(toX, toY, 0);
    }

    /** A key press by GLFW code; false when a listener ate it before the screen. */
    static boolean key(int code, int modifiers) {
        class_437 s = screen();
        if (s.allowKeyPress != null && !s.allowKeyPress.invoker().allowKeyPress(s, code, 0, modifiers)) return false;
        s.method_25404(code, 0, modifiers);
        return true;
    }

    static void type(String text) {
        // The open screen is looked up again for each char, so a screen change partway through is
        // followed.
        text.chars().forEach(ch -> screen().method_25400((char) ch, 0));
    }

    static class_332.Text text(class_332 g, String text) {
        // Fails with the missing text in the message instead of returning null.
        return g.texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn"));
    }

    static boolean drawn(class_332 g, String text) {
        return g.texts.stream().anyMatch(t -> t.text().equals(text));
    }

    /** The first fill of this colour whose top lies in [y1, y2] and left in [x1, x2]. */
    static int[] fill(class_332 g, int argb, int x1, int x2, int y1, int y2) {
        // Only five-element fills match, with the colour in the last slot and left and top in the
        // first two; the first match in drawing order is returned.
        return g.fills.stream().filter(f -> f.length == 5 && f[4] == argb && f[0] >= x1 && f[0] <= x2 && f[1] >= y1 && f[1] <= y2)
                .findFirst().orElseThrow(() -> new AssertionError("no fill"));
    }
}
