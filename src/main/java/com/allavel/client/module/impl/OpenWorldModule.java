package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.ChoiceSetting;
import com.allavel.client.module.Category;
import com.allavel.client.ui.OnlineUi;
import com.allavel.client.ui.T;

/**
 * Open World, the (beta) module for opening a world to others: holds the
 * game mode and cheat defaults, and its action opens the online panel.
 */
public final class OpenWorldModule extends com.allavel.client.module.Module {
    /** The game mode an opened world uses. */
    public final ChoiceSetting gameMode = setting(new ChoiceSetting("lanGameMode",
            "survival", "survival", "creative", "adventure", "spectator"));
    /** Whether cheats are allowed in an opened world. */
    public final BoolSetting cheats = setting(new BoolSetting("lanCheats", false));

    public OpenWorldModule() {
        super("openworld", Category.GAMEPLAY, "server", false, null);
    }

    @Override
    public boolean beta() {
        return true;
    }

    /** Vanilla game mode id of the chosen mode (survival 0 by default). */
    public int gameModeId() {
        // An unknown stored choice falls back to survival, id 0.
        return switch (gameMode.get()) {
            case "creative" -> 1;
            case "adventure" -> 2;
            case "spectator" -> 3;
            default -> 0;
        };
    }

    @Override
    public String actionLabel() {
        return T.tr("enzonicclient.online.open_panel");
    }

    @Override
    public void action(Object parent) {
        // The current screen becomes the panel's parent.
        AllavelClient.platform().setScreen(AllavelClient.platform().wrap(new OnlineUi(parent)));
    }
}
