/*
 * Turns taps of the sprint key into held sprinting. Each tick, preTick feeds the key's in-game
 * press count to a KeyLatch. While the latch reports on and no screen is open, preTick holds the
 * sprint key down. The forced flag marks that this module is holding the key, so the key is handed
 * back to its physical state only once, when the latch goes off, a screen opens or the module is
 * disabled.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.input.KeyLatch;
import com.allavel.client.input.Keys;
import com.allavel.client.input.VanillaKeys;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.VanillaKey;

/** Toggle sprint: a tap of the sprint key starts sprinting, the next tap stops it. */
public final class ToggleSprintModule extends Module {

    private final KeyLatch latch = new KeyLatch();
    /** Whether the sprint key is held down by this module. */
    private boolean forced;

    public ToggleSprintModule() {
        super("togglesprint", Category.GAMEPLAY, "keystrokes", false, null);
    }

    /** Whether this module drives the key: the sprint key, unless vanilla's own sprint toggle is on. */
    public boolean handles(Game game, VanillaKey key) {
        return key == VanillaKey.SPRINT && enabled() && !game.vanillaToggle(key);
    }

    @Override
    protected void onToggle(boolean enabled) {
        // Disabling runs one more preTick so that a sprint key still held by this module can go
        // back to its physical state.
        if (!enabled) preTick(AllavelClient.game());
    }

    @Override
    public void preTick(Game game) {
        boolean on = false;
        // With no player, a dead player or a key this module does not drive, the latch is released
        // and on stays false.
        if (game.hasPlayer() && !game.dead() && handles(game, VanillaKey.SPRINT)) {
            String name = game.keyName(VanillaKey.SPRINT);
            on = latch.update(name, Keys.inGamePressCount(name));
        } else {
            latch.release();
        }
        // With a screen open the key goes back to its physical state, but the latch is kept.
        if (on && AllavelClient.platform().currentScreen() == null) {
            game.setKeyDown(VanillaKey.SPRINT, true);
            forced = true;
        } else if (forced) {
            forced = false;
            // Without a player no key is restored, but forced is cleared either way, so the
            // restore is not tried again.
            if (game.hasPlayer()) game.setKeyDown(VanillaKey.SPRINT, VanillaKeys.physicallyDown(game, VanillaKey.SPRINT));
        }
    }
}
