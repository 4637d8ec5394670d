/*
 * Static composition root that each loader drives through a fixed lifecycle: init once with a
 * platform and log sink, startTick and endTick on every game tick, and stopping at shutdown. All
 * state sits in static fields set by init, so the tick, stop and accessor methods need init to
 * have run first. Module work on each tick goes through safely, so a RuntimeException from one
 * module switches that module off and the loop carries on with the rest.
 */
package com.allavel.client;

import com.allavel.client.config.ConfigManager;
import com.allavel.client.core.config.ConfigFile;
import com.allavel.client.core.util.ExitWatchdog;
import com.allavel.client.feature.FairPlayManager;
import com.allavel.client.feature.WorldMapData;
import com.allavel.client.module.Module;
import com.allavel.client.module.ModuleRegistry;
import com.allavel.client.online.Online;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.LoaderEnv;
import com.allavel.client.platform.Platform;
import com.allavel.client.ui.MenuUi;

/** Shared client composition root for every loader. */
public final class AllavelClient {
    public static final String MOD_ID = "enzonicclient";
    public static final Log LOGGER = new Log();

    private static Platform platform;
    private static ModuleRegistry modules;
    /**
     * Stays empty until init reads the loader's version for MOD_ID.
     */
    private static String version = "";
    private static boolean launchedByLauncher;

    private AllavelClient() {}

    public static void init(Platform platform, Log.Sink logSink) {
        // The sink is installed first, so every later init message, including the config load
        // result, goes to the loader logger rather than the standard-output fallback.
        LOGGER.install(logSink);
        AllavelClient.platform = platform;
        version = LoaderEnv.get().modVersion(MOD_ID);
        String mc = LoaderEnv.get().modVersion("minecraft");
        // Only an allavel.launcher system property equal to true, in any letter case, sets the
        // flag; an absent property leaves it false.
        launchedByLauncher = "true".equalsIgnoreCase(System.getProperty("allavel.launcher"));
        modules = new ModuleRegistry(platform.localWorld() != null);

        ConfigFile.LoadResult loaded = ConfigManager.load(modules.config());
        LOGGER.info("Allavel Client initialized: version {} on Minecraft {} ({}), {} modules, config {}, launcher {}",
                version, mc, LoaderEnv.get().name(), modules.all().size(),
                loaded == null ? "unavailable (using defaults)" : loaded,
                launchedByLauncher ? "Allavel Launcher" : "not detected");
        Online.init();
    }

    public static void startTick() {
        Game game = platform.game();
        for (Module m : modules.all()) safely(m, () -> m.preTick(game));
    }

    public static void endTick() {
        Game game = platform.game();
        // Drains every queued menu key press; a press opens the menu only while in a world with no
        // screen showing, and otherwise has no effect.
        while (platform.consumeMenuKey()) {
            if (game.inWorld() && platform.currentScreen() == null) {
                platform.setScreen(platform.wrap(new MenuUi(null)));
            }
        }
        FairPlayManager.tick(game);
        Online.tick(game);
        for (Module m : modules.all()) safely(m, () -> m.tick(game));
        ConfigManager.tick();
    }

    public static void stopping() {
        ExitWatchdog.start(ExitWatchdog.threads(Thread.currentThread(), LOGGER::warn));
        LOGGER.info("Client stopping: exit watchdog armed");
        Online.stop();
        modules.obs.shutdown();
        // Music shutdown is guarded so that a RuntimeException there still lets the world map
        // shutdown and the config save below run.
        try {
            modules.music.shutdownExternal();
        } catch (RuntimeException e) {
            LOGGER.warn("Music helper did not stop cleanly", e);
        }
        WorldMapData.shutdown();
        ConfigManager.saveIfDirty();
    }

    /**
     * Only RuntimeException is caught; the failing module is logged with its id and switched off.
     */
    private static void safely(Module m, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            LOGGER.error("Module {} failed; disabling it", m.id(), e);
            m.setEnabled(false);
        }
    }

    public static boolean isReady() { return modules != null; }
    public static Platform platform() { return platform; }
    public static Game game() { return platform.game(); }
    public static ModuleRegistry modules() { return modules; }
    public static String version() { return version; }
    public static boolean launchedByLauncher() { return launchedByLauncher; }
}
