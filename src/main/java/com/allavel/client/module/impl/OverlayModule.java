package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.KeySetting;
import com.allavel.client.input.KeyTrigger;
import com.allavel.client.module.Category;
import com.allavel.client.online.Online;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.OnlineUi;
import com.allavel.client.ui.T;

/**
 * The (beta) overlay module: a key that opens the online panel in a world,
 * and the friend toast switch.
 */
public final class OverlayModule extends com.allavel.client.module.Module {
    /**
     * Defaults to the O key.
     */
    private final KeySetting key = setting(new KeySetting("overlayKey", "key.keyboard.o"));
    private final BoolSetting friendToasts = setting(new BoolSetting("friendToasts", true));
    private final KeyTrigger trigger = new KeyTrigger(key);

    public OverlayModule() {
        super("overlay", Category.GAMEPLAY, "nametags", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    public boolean friendToasts() {
        return friendToasts.on();
    }

    /** The display name of the bound key, or "-" when unbound. */
    public String keyLabel() {
        // "-" when no key is bound, so the label is never empty.
        return key.isBound() ? AllavelClient.platform().keyDisplayName(key.name()) : "-";
    }

    /** The action opens the online panel. */
    @Override
    public String actionLabel() {
        return T.tr("enzonicclient.online.open_panel");
    }

    @Override
    public void action(Object parent) {
        AllavelClient.platform().setScreen(AllavelClient.platform().wrap(new OnlineUi(parent)));
    }

    @Override
    public void tick(Game game) {
        // Read before any check, so the trigger is polled every tick, including ticks that ignore
        // the press.
        boolean pressed = trigger.pressed();
        // Fires only in a world with no screen open, so the key does nothing while a menu or chat
        // is up.
        if (!enabled() || !pressed || !game.inWorld()
                || AllavelClient.platform().currentScreen() != null) {
            return;
        }
        // Without the online bridge the key press is ignored.
        if (!Online.hasBridge()) {
            return;
        }
        // The key opens the online panel with no parent screen.
        action(null);
    }
}
