/*
 * Wraps the mod loader behind a static holder: a loader-specific subclass such as FabricEnv is
 * installed and then reached through get().
 */
package com.allavel.client.platform;

import java.nio.file.Path;

/** The mod loader: versions, other mods and the config folder. Installed once at start. */
public abstract class LoaderEnv {

    /**
     * A plain static field, null until install runs; a later install replaces it.
     */
    private static LoaderEnv current;

    public static void install(LoaderEnv env) {
        current = env;
    }

    public static LoaderEnv get() {
        return current;
    }

    /** The version of a loaded mod. */
    public abstract String modVersion(String modId);

    /** The loader's name, for the log. */
    public abstract String name();

    public abstract boolean isModLoaded(String modId);

    /** The game's config folder. */
    public abstract Path configDir();
}
