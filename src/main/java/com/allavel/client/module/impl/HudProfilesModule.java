package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.config.ConfigManager;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ModuleState;
import com.allavel.client.core.hud.HudProfiles;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.LoaderEnv;
import com.allavel.client.ui.HudProfilesUi;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Named HUD layouts you can save, switch and auto-switch per server. The module holds no layout of its own: it only
 * drives the {@link HudModule}s the registry already owns, and keeps the profiles in one global file. Its screen is
 * {@link HudProfilesUi}.
 */
public final class HudProfilesModule extends com.allavel.client.module.Module {

    private final BoolSetting autoSwitch = setting(new BoolSetting("profileAutoSwitch", true));
    private final BoolSetting toast = setting(new BoolSetting("profileToast", true));

    private HudProfiles store;
    /**
     * True once a read has failed. The store then stays null for the session and is never read
     * again.
     */
    private boolean storeFailed;
    private String worldKey;
    /** The profile last loaded or saved here, or null. */
    private String active;

    public HudProfilesModule() {
        super("hudprofiles", Category.HUD, "hud", false, null);
    }

    @Override
    public String actionLabel() {
        return T.tr("enzonicclient.profiles.manage");
    }

    @Override
    public void action(Object parent) {
        AllavelClient.platform().setScreen(AllavelClient.platform().wrap(new HudProfilesUi(parent)));
    }

    /**
     * The profile store, loaded on first use. It stays absent if its file could not be read, so a later save can't
     * overwrite the layouts that failed to load.
     */
    public HudProfiles store() {
        if (store == null && !storeFailed) {
            HudProfiles s = new HudProfiles(LoaderEnv.get().configDir()
                    .resolve("enzonicclient").resolve("hud-profiles.json"));
            try {
                s.load();
                store = s;
            } catch (IOException e) {
                // Keep the unreadable file as it is and leave profiles off for this session.
                storeFailed = true;
                AllavelClient.LOGGER.error("Could not read HUD profiles ({}); not using or overwriting them this session",
                        e.getMessage());
            }
        }
        return store;
    }

    public void save() {
        // Never writes when the store was never loaded or failed to load.
        if (store == null) return;
        try {
            store.save();
        } catch (IOException e) {
            AllavelClient.LOGGER.error("Failed to save HUD profiles to {}", store.file(), e);
        }
    }

    /** The name of the profile last loaded or saved here, or null. */
    public String active() {
        return active;
    }

    /** Save the current layout as {@code name}. Returns false when the store is unavailable or the capture fails. */
    public boolean saveCurrent(String name) {
        HudProfiles s = store();
        if (s == null) return false;
        List<ModuleState> states = new ArrayList<>();
        for (HudModule m : AllavelClient.modules().hud()) states.add(m.state());
        // A null capture means failure, so the active name and the file stay unchanged.
        if (s.capture(name, states) == null) return false;
        active = name;
        save();
        return true;
    }

    public boolean rename(String from, String to) {
        HudProfiles s = store();
        if (s == null || !s.rename(from, to)) return false;
        // The active name follows the rename so it keeps pointing at the same profile.
        if (from.equals(active)) active = to;
        save();
        return true;
    }

    /** Apply a profile to the live modules and mark the config dirty. */
    public boolean load(String name) {
        HudProfiles s = store();
        HudProfiles.Profile p = s == null ? null : s.get(name);
        if (p == null) return false;
        for (HudModule m : AllavelClient.modules().hud()) {
            HudProfiles.Entry e = p.modules().get(m.id());
            // HUD modules missing from the profile keep their current state.
            if (e == null) continue;
            m.setEnabled(e.enabled);
            m.placement().copyFrom(e.placement);
        }
        active = name;
        // Only the main config is marked dirty; the profile file is not written here.
        ConfigManager.markDirty();
        return true;
    }

    @Override
    public void tick(Game game) {
        String key = game.inWorld() ? game.worldKey() : null;
        // Acts only when the world key changes, so a profile loaded by hand after joining is not
        // overridden.
        if (Objects.equals(key, worldKey)) return;
        worldKey = key;
        // The key is recorded even while disabled, so enabling mid-world waits for the next world
        // change.
        if (key == null || !enabled() || !autoSwitch.on()) return;
        String address = game.serverAddress();
        // With no server address, the store is neither loaded nor looked up.
        HudProfiles s = address == null ? null : store();
        String name = s == null ? null : s.profileFor(address);
        // An already-active profile is not loaded again, so the toast does not repeat.
        if (name == null || name.equals(active) || !load(name)) return;
        AllavelClient.LOGGER.info("HUD profile {} for {}", name, address);
        if (toast.on()) Toast.show(T.tr("enzonicclient.profiles.switched", name), 2500);
    }
}
