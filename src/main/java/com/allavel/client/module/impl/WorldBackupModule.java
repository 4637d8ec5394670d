/*
 * Registers a beta module in the gameplay category whose action opens the online panel, passing it
 * the caller's parent screen and wrapping it through the platform before setting it as the current
 * screen.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.module.Category;
import com.allavel.client.module.Module;
import com.allavel.client.ui.OnlineUi;
import com.allavel.client.ui.T;

/**
 * Online world backups: the module entry that opens the online panel.
 */
public final class WorldBackupModule extends Module {

    public WorldBackupModule() {
        super("worldbackup", Category.GAMEPLAY, "pack", false, null);
    }

    @Override public boolean beta() {
        return true;
    }

    @Override public String actionLabel() {
        return T.tr("enzonicclient.online.open_panel");
    }

    @Override
    public void action(Object parentScreen) {
        AllavelClient.platform().setScreen(
                AllavelClient.platform().wrap(new OnlineUi(parentScreen)));
    }
}
