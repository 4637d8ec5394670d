package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.feature.FairPlayManager;
import com.allavel.client.feature.WorldMapData;
import com.allavel.client.input.KeyTrigger;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;
import com.allavel.client.ui.WorldMapUi;

/**
 * The world map: a per-world map recorded while playing. The recording is
 * driven from the client tick (see {@link #tick}).
 */
public final class WorldMapModule extends Module {

    private final KeySetting openKey = setting(new KeySetting("worldMapKey", "key.keyboard.m"));
    private final BoolSetting record = setting(new BoolSetting("worldMapRecord", true));
    private final BoolSetting showWaypoints = setting(new BoolSetting("worldMapWaypoints", true));
    private final NumberSetting storage = setting(new NumberSetting(
            "worldMapStorage", 256.0, 32.0, 2048.0, 32.0, "MiB"));

    private final KeyTrigger openTrigger = new KeyTrigger(openKey);
    private boolean blockedLogged;

    public WorldMapModule() {
        super("worldmap", Category.GAMEPLAY, "worldmap", false, null);
    }

    @Override public boolean beta() { return true; }

    @Override
    public String actionLabel() {
        return T.tr("enzonicclient.worldmap.open");
    }

    @Override
    public void action(Object parentScreen) {
        open(parentScreen);
    }

    /** Whether waypoints should be drawn on the map. */
    public boolean showWaypoints() {
        // Reads the setting alone, without enabled().
        return showWaypoints.on();
    }

    /** Display name of the configured open key. */
    public String openKeyName() {
        return AllavelClient.platform().keyDisplayName(openKey.name());
    }

    /** Whether the current server's fair-play policy allows the world map. */
    public static boolean allowed() {
        return FairPlayManager.policy().worldMapAllowed();
    }

    private void open(Object parentScreen) {
        Game game = AllavelClient.game();
        // The checks run in this order, so each failure shows its own toast and the policy is
        // checked last.
        if (!game.inWorld() || !WorldMapData.available()) {
            Toast.show(T.tr("enzonicclient.worldmap.need_world"));
            return;
        }
        if (AllavelClient.platform().mapTextures() == null) {
            Toast.show(T.tr("enzonicclient.worldmap.unsupported"));
            return;
        }
        // The same server policy gates viewing and recording.
        if (!allowed()) {
            Toast.show(T.tr("enzonicclient.worldmap.disabled"));
            return;
        }
        AllavelClient.platform().setScreen(
                AllavelClient.platform().wrap(new WorldMapUi(parentScreen)));
    }

    @Override
    public void tick(Game game) {
        // Push the current storage limit every tick.
        WorldMapData.setStorageLimitMb(storage.intValue());
        boolean allowed = allowed();
        // Log the block once, until the policy allows the map again.
        if (!allowed && enabled() && game.inWorld() && !blockedLogged) {
            blockedLogged = true;
            AllavelClient.LOGGER.info("World map is disabled on this server ({}); not recording",
                    FairPlayManager.policy());
        } else if (allowed) {
            // Re-arm after the server policy comes back.
            blockedLogged = false;
        }
        // Runs every tick. The flag only decides whether this tick records.
        WorldMapData.tick(game, enabled() && record.on() && allowed && game.hasPlayer());
        // The trigger is read before the enabled and screen checks, so it is polled every tick.
        boolean pressed = openTrigger.pressed();
        if (pressed && enabled() && game.hasPlayer()
                && AllavelClient.platform().currentScreen() == null) {
            open(null);
        }
    }
}
