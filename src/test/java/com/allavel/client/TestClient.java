/*
 * Resets the game singletons and starts AllavelClient as the entrypoint does. start must run
 * before enterWorld or setting, because both read state that start creates. Calling start again
 * replaces the game instance and reads the config again from the same directory.
 */
package com.allavel.client;

import com.allavel.client.core.config.Setting;
import com.allavel.client.module.Module;
import com.allavel.client.platform.FabricEnv;
import com.allavel.client.platform.FabricPlatform;
import com.allavel.client.platform.LoaderEnv;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;

/** Starts the client as the entrypoint does, on a fresh stand-in game with its config under {@code configDir}. */
public final class TestClient {

    private TestClient() {}

    public static void start(Path configDir) {
        // A fresh instance keeps earlier tests' state from leaking in.
        class_310.instance = new class_310();
        FabricLoader.instance.configDir = configDir;
        LoaderEnv.install(new FabricEnv());
        // The second argument takes level, format and args and does nothing with them, so messages
        // are dropped.
        AllavelClient.init(new FabricPlatform(), (level, format, args) -> {});
    }

    /** Puts a player into a world; returns the player. */
    public static class_746 enterWorld() {
        class_310 mc = class_310.method_1551();
        // The world is in dimension "minecraft:overworld", and the new player becomes the client's
        // player.
        mc.field_1687 = new class_638(new class_5321<>(new class_2960("minecraft", "overworld")));
        return mc.field_1724 = new class_746();
    }

    /** A module's setting by key. */
    @SuppressWarnings("unchecked")
    public static <S extends Setting<?>> S setting(Module m, String key) {
        // Returns the first setting whose key matches, and orElseThrow fails on an unknown key.
        // The cast is unchecked, so a wrong type argument only fails where the result is used.
        return (S) m.state().settings().stream().filter(s -> s.key().equals(key)).findFirst().orElseThrow();
    }
}
