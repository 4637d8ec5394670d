/*
 * Builds one instance of every module as a public field, so other code reaches a module directly.
 * FoodOverlay reaches saturation this way, and HudRenderer reaches lightLevels, waypoints and
 * soundRadar. An unmodifiable list of the modules, in the menu's grid order, decides which modules
 * the menu, the HUD pass and the config see. Without a local world, the constructor leaves two
 * modules out of that list, though their fields still hold built instances. hud filters the list
 * on each call, and config puts the General state in front of it.
 */
package com.allavel.client.module;

import com.allavel.client.core.config.ModuleState;
import com.allavel.client.module.impl.ChatCoordsModule;
import com.allavel.client.module.impl.ChatModule;
import com.allavel.client.module.impl.ContainerButtonsModule;
import com.allavel.client.module.impl.ContainerSearchModule;
import com.allavel.client.module.impl.CoordsModule;
import com.allavel.client.module.impl.CrosshairModule;
import com.allavel.client.module.impl.DeathRecapModule;
import com.allavel.client.module.impl.DurabilityModule;
import com.allavel.client.module.impl.EffectsModule;
import com.allavel.client.module.impl.FreelookModule;
import com.allavel.client.module.impl.FullbrightModule;
import com.allavel.client.module.impl.HudProfilesModule;
import com.allavel.client.module.impl.ItemCounterModule;
import com.allavel.client.module.impl.ItemTooltipsModule;
import com.allavel.client.module.impl.KeyTogglesModule;
import com.allavel.client.module.impl.KeystrokesModule;
import com.allavel.client.module.impl.LightLevelModule;
import com.allavel.client.module.impl.MouseTweaksModule;
import com.allavel.client.module.impl.MusicModule;
import com.allavel.client.module.impl.NametagsModule;
import com.allavel.client.module.impl.ObsModule;
import com.allavel.client.module.impl.OpenWorldModule;
import com.allavel.client.module.impl.OverlayModule;
import com.allavel.client.module.impl.PacksModule;
import com.allavel.client.module.impl.ReconnectModule;
import com.allavel.client.module.impl.SaturationModule;
import com.allavel.client.module.impl.ScoreboardModule;
import com.allavel.client.module.impl.ScreenshotModule;
import com.allavel.client.module.impl.ServerModule;
import com.allavel.client.module.impl.SessionModule;
import com.allavel.client.module.impl.SoundRadarModule;
import com.allavel.client.module.impl.StreamerModule;
import com.allavel.client.module.impl.ToggleSprintModule;
import com.allavel.client.module.impl.VisualsModule;
import com.allavel.client.module.impl.WaypointsModule;
import com.allavel.client.module.impl.WorldBackupModule;
import com.allavel.client.module.impl.WorldMapModule;
import com.allavel.client.module.impl.ZoomModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every module, built once at init, in the menu's grid order, plus the General settings. */
public final class ModuleRegistry {

    /**
     * Fields are initialised in declaration order, before the constructor body, so General and
     * every module exist before the list is made. General is not a Module, so it never appears in
     * all.
     */
    public final General general = new General();
    /**
     * The fields are in the same order as the list the constructor builds, which is the grid
     * order.
     */
    public final ChatCoordsModule chatCoords = new ChatCoordsModule();
    public final ChatModule chat = new ChatModule();
    public final ContainerButtonsModule containers = new ContainerButtonsModule();
    public final ContainerSearchModule containerSearch = new ContainerSearchModule();
    public final CoordsModule coords = new CoordsModule();
    public final CrosshairModule crosshair = new CrosshairModule();
    public final DeathRecapModule deathRecap = new DeathRecapModule();
    public final DurabilityModule durability = new DurabilityModule();
    public final EffectsModule effects = new EffectsModule();
    public final FreelookModule freelook = new FreelookModule();
    public final FullbrightModule fullbright = new FullbrightModule();
    public final HudProfilesModule hudProfiles = new HudProfilesModule();
    public final ItemCounterModule itemCounter = new ItemCounterModule();
    public final ItemTooltipsModule itemTooltips = new ItemTooltipsModule();
    /**
     * Keys.held reaches the key toggles module through this field on every call.
     */
    public final KeyTogglesModule keyToggles = new KeyTogglesModule();
    public final KeystrokesModule keystrokes = new KeystrokesModule();
    /**
     * HudRenderer draws the world marks of lightLevels, waypoints and soundRadar through these
     * fields, before any HUD panel.
     */
    public final LightLevelModule lightLevels = new LightLevelModule();
    public final MouseTweaksModule mouseTweaks = new MouseTweaksModule();
    public final MusicModule music = new MusicModule();
    public final NametagsModule nametags = new NametagsModule();
    public final ObsModule obs = new ObsModule();
    public final OpenWorldModule openWorld = new OpenWorldModule();
    public final OverlayModule overlay = new OverlayModule();
    public final PacksModule packs = new PacksModule();
    public final ReconnectModule reconnect = new ReconnectModule();
    /**
     * FoodOverlay reads this field to decide whether, and what, to draw on the hunger and health
     * rows.
     */
    public final SaturationModule saturation = new SaturationModule();
    public final ScoreboardModule scoreboard = new ScoreboardModule();
    public final ScreenshotModule screenshots = new ScreenshotModule();
    public final ServerModule server = new ServerModule();
    public final SessionModule session = new SessionModule();
    public final SoundRadarModule soundRadar = new SoundRadarModule();
    public final StreamerModule streamer = new StreamerModule();
    public final ToggleSprintModule toggleSprint = new ToggleSprintModule();
    public final VisualsModule visuals = new VisualsModule();
    public final WaypointsModule waypoints = new WaypointsModule();
    public final WorldBackupModule worldBackup = new WorldBackupModule();
    public final WorldMapModule worldMap = new WorldMapModule();
    public final ZoomModule zoom = new ZoomModule();

    private final List<Module> all;

    /** Without a local world, the modules that need one (open world, world backup) are left out. */
    public ModuleRegistry(boolean localWorld) {
        // List.of gives a fixed-size list that rejects null entries. Copying it into an ArrayList
        // lets the local-world modules be removed.
        List<Module> list = new ArrayList<>(List.of(chatCoords, chat, containers, containerSearch, coords,
                crosshair, deathRecap, durability, effects, freelook, fullbright, hudProfiles, itemCounter,
                itemTooltips, keyToggles, keystrokes, lightLevels, mouseTweaks, music, nametags, obs, openWorld,
                overlay, packs, reconnect, saturation, scoreboard, screenshots, server, session, soundRadar,
                streamer, toggleSprint, visuals, waypoints, worldBackup, worldMap, zoom));
        // Without a local world, openWorld and worldBackup are built but never listed. They get no
        // state in config() and are skipped by anything that walks all().
        if (!localWorld) list.removeAll(List.of(openWorld, worldBackup));
        // The unmodifiable view stops callers of all() from changing which modules exist.
        all = Collections.unmodifiableList(list);
    }

    /** Every module in grid order. */
    public List<Module> all() {
        return all;
    }

    /** The modules that draw a HUD panel. */
    public List<HudModule> hud() {
        // A new list is built on each call; the HUD pass calls this on every draw.
        List<HudModule> out = new ArrayList<>();
        // The order follows all, so panels draw in grid order and a later panel covers an earlier
        // one where they overlap.
        for (Module m : all) if (m instanceof HudModule h) out.add(h);
        return out;
    }

    /** What the config file holds: General first, then every module. */
    public List<ModuleState> config() {
        List<ModuleState> out = new ArrayList<>();
        // General's state goes first, then the modules in grid order; modules left out of all have
        // no entry.
        out.add(general.state);
        for (Module m : all) out.add(m.state());
        return out;
    }
}
