package com.allavel.client.platform;

import com.allavel.client.AllavelClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Fabric client entrypoint. It wires the core to the {@link FabricPlatform}
 * backend and forwards the client tick and stopping events to the core.
 */
public final class Entrypoint implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        Logger logger = LoggerFactory.getLogger("Allavel Client");

        // Installed first, so the environment exists before the platform and core are created.
        LoaderEnv.install(new FabricEnv());

        FabricPlatform platform = new FabricPlatform();
        platform.registerMenuKey();
        // Log levels other than ERROR and WARN go to info.
        AllavelClient.init(platform, (level, format, args) -> {
            switch (level) {
                case ERROR -> logger.error(format, args);
                case WARN -> logger.warn(format, args);
                default -> logger.info(format, args);
            }
        });

        ClientTickEvents.START_CLIENT_TICK.register(
                mc -> AllavelClient.startTick());
        ClientTickEvents.END_CLIENT_TICK.register(
                mc -> AllavelClient.endTick());
        ClientLifecycleEvents.CLIENT_STOPPING.register(
                mc -> AllavelClient.stopping());

        // Registered after AllavelClient.init, so these hooks only ever reach an initialised core.
        platform.registerRenderHooks();
    }
}
