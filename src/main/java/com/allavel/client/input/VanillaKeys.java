/*
 * Reports whether the key behind one of the game's bindings is physically held, reading the input
 * itself rather than the binding's state.
 */
package com.allavel.client.input;

import com.allavel.client.AllavelClient;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.VanillaKey;

/** The physical state of the game's own key bindings, whatever the client forced them to. */
public final class VanillaKeys {

    private VanillaKeys() {}

    public static boolean physicallyDown(Game game, VanillaKey key) {
        // The game gives the binding's key name in the same form Keys records, so mouse names can
        // be looked up there.
        String name = game.keyName(key);
        // Keyboard keys are asked of the window; mouse buttons come from the recorded events.
        return name.startsWith("key.keyboard.")
                ? AllavelClient.platform().isKeyboardKeyDown(name) : Keys.isDown(name);
    }
}
