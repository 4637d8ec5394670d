/*
 * Holds one ConfigFile for the session and decides when to write it. load must run first: it
 * builds the file path from the loader's config directory and reads it, and until then saveIfDirty
 * does nothing because file is null. Callers flag changes with markDirty and then either save at
 * once with saveIfDirty or let tick save after the delay. A failed read sets a flag that turns
 * every later save into a no-op, so the file that failed to read stays as it was.
 */
package com.allavel.client.config;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.ConfigFile;
import com.allavel.client.core.config.ModuleState;
import com.allavel.client.platform.LoaderEnv;

import java.io.IOException;

/**
 * Loads the module states from {@code <config>/enzonicclient/config.json} once at init and saves
 * them when marked dirty: when the menu closes, at shutdown, and a few seconds after a change made
 * anywhere else (a hotkey toggle, a profile switch).
 */
public final class ConfigManager {

    /** Ticks a change waits before it is saved from {@link #tick()}. */
    private static final int SAVE_DELAY_TICKS = 100;

    private static ConfigFile file;
    /** Set when the file exists but could not be read: it is then never overwritten this session. */
    private static boolean unreadable;
    private static boolean dirty;
    /**
     * Ticks counted since the first unsaved change; only a save resets it to zero.
     */
    private static int dirtyTicks;

    private ConfigManager() {}

    /** Reads the file into the states; null when it could not be read, and the states keep their defaults. */
    public static ConfigFile.LoadResult load(Iterable<ModuleState> states) {
        file = new ConfigFile(LoaderEnv.get().configDir().resolve(AllavelClient.MOD_ID).resolve("config.json"), states);
        // A new load drops any pending change.
        dirty = false;
        try {
            unreadable = false;
            return file.read();
        } catch (IOException e) {
            unreadable = true;
            AllavelClient.LOGGER.error("Could not read the config ({}); using defaults and not overwriting it this session",
                    e.getMessage());
            return null;
        }
    }

    public static void markDirty() {
        dirty = true;
    }

    public static void saveIfDirty() {
        if (!dirty || file == null) return;
        // Cleared before the unreadable check, so a save that is skipped is not retried on every
        // tick.
        dirty = false;
        dirtyTicks = 0;
        if (unreadable) return;
        try {
            file.write();
        } catch (IOException e) {
            AllavelClient.LOGGER.error("Failed to save the config", e);
        }
    }

    /** Saves a change once it is {@link #SAVE_DELAY_TICKS} ticks old. */
    public static void tick() {
        // A change marked before the first tick is saved on the 100th call; calling markDirty
        // again during the wait does not restart the count.
        if (dirty && ++dirtyTicks >= SAVE_DELAY_TICKS) saveIfDirty();
    }
}
