// Stand-in host's start: what the game and the Fabric loader do to run the mod, played once on the
// stand-in client. No mixins are applied; a run reaches their entries through the Hooks methods.
package net.fabricmc.loader;

import com.allavel.client.Hooks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.class_2477;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Start {
    public static final String GAME_VERSION = "1.20.1";
    /** The key the mod binds its menu to (right shift). */
    public static final int MENU_KEY = 344;

    private Start() {}

    /** Config folder: {@code -Denzonicclient.configDir=...}, if empty a fresh temporary folder. */
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        String dir = System.getProperty("enzonicclient.configDir");
        Path config = dir != null && !dir.isBlank() ? Path.of(dir) : Files.createTempDirectory("enzonicclient");
        System.out.println("== start: config folder " + config);
        load(config);
        enterWorld();
        ticks(3);
        print("HUD", hud());
        key(MENU_KEY);
        ticks(1);
        System.out.println("== menu key pressed: screen " + class_310.method_1551().field_1755);
        print("menu", render());
        key(MENU_KEY);
        System.out.println("== menu key pressed again: screen " + class_310.method_1551().field_1755);
        stop();
        System.out.println("== stopped");
    }

    /** Builds the stand-in client and loads the mod from its fabric.mod.json, as the loader does. */
    public static void load(Path configDir) throws Exception {
        class_310 mc = class_310.instance = new class_310();
        mc.window.width = 854;
        mc.window.height = 480;
        mc.window.scale = 2;
        FabricLoader.instance = new FabricLoader();
        FabricLoader.instance.configDir = configDir;
        FabricLoader.instance.mods.put("minecraft", mod(GAME_VERSION));
        JsonObject json;
        try (Reader r = new InputStreamReader(Start.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        }
        String id = json.get("id").getAsString();
        FabricLoader.instance.mods.put(id, mod(json.get("version").getAsString()));
        // The game loads each mod's language file into its language.
        try (Reader r = new InputStreamReader(Start.class.getResourceAsStream("/assets/" + id + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> class_2477.instance.strings.put(e.getKey(), e.getValue().getAsString()));
        }
        // Only plain class names under "client" are run, and no "main" entrypoints at all. Fabric
        // also accepts Class::member references and adapter objects, and runs "main" ones first.
        for (JsonElement e : json.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    private static ModContainer mod(String version) {
        return new ModContainer(new ModMetadata(new Version(version)));
    }

    /** Puts a player into the overworld. */
    public static void enterWorld() {
        class_310 mc = class_310.method_1551();
        mc.field_1687 = new class_638(new class_5321<>(new class_2960("minecraft", "overworld")));
        mc.field_1724 = new class_746();
    }

    /** Client ticks: the start event, queued tasks, the open screen's tick, the end event. */
    public static void ticks(int count) {
        class_310 mc = class_310.method_1551();
        for (int i = 0; i < count; i++) {
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(mc);
            for (Runnable task; (task = mc.tasks.poll()) != null; ) task.run();
            if (mc.field_1755 != null) mc.field_1755.method_25393();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
            LockSupport.parkNanos(50_000_000L); // 20 ticks a second, as the game runs
        }
    }

    /**
     * A key press and release as the keyboard handler delivers them: first to Hooks (the keyboard
     * mixin), then to the open screen if its key event allows it, else to the bindings on that key.
     */
    public static void key(int code) {
        class_310 mc = class_310.method_1551();
        String name = class_3675.method_15985(code, 0).method_1441();
        Hooks.onKey(name, true);
        class_437 s = mc.field_1755;
        if (Hooks.screenKey(name, false)) {
            // eaten, as the mixin cancels the handler
        } else if (s == null) {
            // Every registered binding on this code is pressed. The game maps each key to a single
            // binding, so only one of them would count.
            for (class_304 k : KeyBindingHelper.REGISTERED) if (k.key.method_1444() == code) k.timesPressed++;
        } else if (ScreenKeyboardEvents.allowKeyPress(s).invoker().allowKeyPress(s, code, 0, 0)) {
            s.method_25404(code, 0, 0);
        }
        Hooks.onKey(name, false);
    }

    /** The HUD of one frame, drawn through HudRenderCallback. */
    public static class_332 hud() {
        class_332 g = frame();
        HudRenderCallback.EVENT.invoker().onHudRender(g, 0);
        return g;
    }

    /** The open screen of one frame, then its after-render event. */
    public static class_332 render() {
        class_437 s = class_310.method_1551().field_1755;
        class_332 g = frame();
        s.method_25394(g, 0, 0, 0);
        ScreenEvents.afterRender(s).invoker().afterRender(s, g, 0, 0, 0);
        return g;
    }

    private static class_332 frame() {
        class_310 mc = class_310.method_1551();
        // This divides and truncates, while the game rounds the scaled size up on a remainder.
        // That never matters here, because 854/2 = 427 and 480/2 = 240 are exact.
        return new class_332((int) (mc.window.width / mc.window.scale), (int) (mc.window.height / mc.window.scale));
    }

    public static void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(class_310.method_1551());
    }

    private static void print(String what, class_332 g) {
        System.out.println("== " + what + " drawn: " + g.texts.size() + " texts, " + g.fills.size() + " fills, "
                + g.images.size() + " images");
        for (class_332.Text t : g.texts) System.out.println("   " + t.x() + "," + t.y() + "  " + t.text());
    }
}
