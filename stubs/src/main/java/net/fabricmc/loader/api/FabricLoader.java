// Stand-in for the Fabric loader: the loader, with the mods and config folder a run sets.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class FabricLoader {
    public static FabricLoader instance = new FabricLoader();
    public final Map<String, ModContainer> mods = new HashMap<>();
    public Path configDir = Path.of("config").toAbsolutePath();

    public static FabricLoader getInstance() { return instance; }
    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }
    public boolean isModLoaded(String id) { return mods.containsKey(id); }
    /**
     * The path is returned even if the folder is missing, whereas Fabric's loader creates a
     * missing config folder first.
     */
    public Path getConfigDir() { return configDir; }
}
