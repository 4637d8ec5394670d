/*
 * Implements LoaderEnv by asking FabricLoader.getInstance() on each call and holding no state of
 * its own; LoaderEnv.install makes it current.
 */
package com.allavel.client.platform;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** {@link LoaderEnv} over the Fabric loader. */
public final class FabricEnv extends LoaderEnv {

    @Override
    public String modVersion(String modId) {
        // A mod that is not loaded reports "unknown".
        return FabricLoader.getInstance().getModContainer(modId)
                .map(m -> m.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
    }

    @Override
    public String name() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public Path configDir() {
        // Returns the loader's config path as it is; nothing is created here.
        return FabricLoader.getInstance().getConfigDir();
    }
}
