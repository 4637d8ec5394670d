package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.core.input.KeyLatch;
import com.allavel.client.input.Keys;
import com.allavel.client.input.VanillaKeys;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.VanillaKey;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Sticky keys: tap a vanilla key and the player keeps acting on it while it stays latched.
 *
 * <p>Latching happens on the tap edge (see {@link KeyLatch}); while latched the key is set down every tick via
 * {@link Game#setKeyDown}.
 */
public final class KeyTogglesModule extends com.allavel.client.module.Module {

    /**
     * This order is the order in which the latch settings are registered.
     */
    private static final VanillaKey[] KEYS = {
            VanillaKey.FORWARD, VanillaKey.BACK, VanillaKey.LEFT, VanillaKey.RIGHT,
            VanillaKey.JUMP, VanillaKey.SNEAK, VanillaKey.SPRINT, VanillaKey.ATTACK, VanillaKey.USE};

    private final Map<VanillaKey, BoolSetting> toggles = new EnumMap<>(VanillaKey.class);
    private final BoolSetting moduleKeys;

    private final Map<VanillaKey, KeyLatch> latches = new EnumMap<>(VanillaKey.class);
    private final Set<VanillaKey> forced = EnumSet.noneOf(VanillaKey.class);
    /** Latches for keys bound to modules, by key name. */
    private final Map<String, KeyLatch> moduleLatches = new HashMap<>();
    private String worldKey;

    public KeyTogglesModule() {
        super("keytoggles", Category.GAMEPLAY, "keystrokes", false, null);
        for (VanillaKey k : KEYS) {
            // The setting id comes from the enum name: FORWARD becomes "latchForward". Renaming a
            // constant changes its saved id.
            String name = k.name().charAt(0) + k.name().substring(1).toLowerCase(Locale.ROOT);
            toggles.put(k, setting(new BoolSetting("latch" + name, false)));
            latches.put(k, new KeyLatch());
        }
        moduleKeys = setting(new BoolSetting("latchModuleKeys", false));
    }

    @Override
    public boolean beta() {
        return true;
    }

    @Override
    protected void onToggle(boolean on) {
        if (!on) releaseAll(AllavelClient.game());
    }

    @Override
    public void preTick(Game game) {
        // Without the module or a player, every latch is dropped on every tick.
        if (!enabled() || !game.hasPlayer()) {
            releaseAll(game);
            return;
        }
        String world = game.worldKey();
        // Latches are also dropped on each tick while the player is dead, not only on the tick of
        // death.
        if (game.dead() || !Objects.equals(world, worldKey)) {
            worldKey = world;
            releaseAll(game); // drop latches on death or world change
        }
        // With a screen open, latched keys are handed back to their physical state, but the latch
        // itself is kept.
        boolean inGame = AllavelClient.platform().currentScreen() == null;
        ToggleSprintModule sprint = AllavelClient.modules().toggleSprint;
        for (VanillaKey k : KEYS) {
            KeyLatch latch = latches.get(k);
            // Skip keys toggle-sprint or a vanilla toggle already handle, so two latches never stack.
            boolean active = toggles.get(k).on() && !sprint.handles(game, k) && !game.vanillaToggle(k);
            boolean on;
            if (active) {
                // Per key: each toggle reacts to its own press count even when two keys are held together.
                String name = game.keyName(k);
                on = latch.update(name, Keys.inGamePressCount(name));
            } else {
                latch.release();
                on = false;
            }
            if (on && inGame) {
                game.setKeyDown(k, true);
                forced.add(k);
            } else if (forced.remove(k)) {
                // No longer forced: hand the key back to its physical state.
                game.setKeyDown(k, VanillaKeys.physicallyDown(game, k));
            }
        }
    }

    /**
     * Drop every latch held and let go of the keys we were forcing; their physical state is restored only while a
     * player is present.
     */
    private void releaseAll(Game game) {
        for (KeyLatch l : latches.values()) l.release();
        for (KeyLatch l : moduleLatches.values()) l.release();
        // Without a player, the forced set is cleared without changing any key state.
        if (!forced.isEmpty() && game != null && game.hasPlayer()) {
            for (VanillaKey k : forced) game.setKeyDown(k, VanillaKeys.physicallyDown(game, k));
            forced.clear();
        } else {
            forced.clear();
        }
    }

    /**
     * Whether a module key counts as held: latched when module-key latching is on, otherwise the plain key state.
     */
    public boolean held(String keyName) {
        // A null or unbound key name gives the plain key state.
        if (!enabled() || !moduleKeys.on() || keyName == null || KeySetting.UNBOUND.equals(keyName)) {
            return Keys.isDown(keyName);
        }
        KeyLatch latch = moduleLatches.get(keyName);
        // One latch is created per distinct key name on first query and kept afterwards.
        if (latch == null) moduleLatches.put(keyName, latch = new KeyLatch());
        return latch.update(keyName, Keys.inGamePressCount(keyName));
    }
}
