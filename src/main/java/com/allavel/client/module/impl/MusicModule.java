package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.music.MusicSession;
import com.allavel.client.core.music.MusicTracks;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.MusicControl;

/** Music from one source at a time (the game's music, a folder, the radio or the system player), with a now-playing panel. */
public final class MusicModule extends HudModule {

    public MusicModule() {
        super("music", Category.HUD, "music", false, new HudPlacement(Anchor.TOP_CENTER, 0, 4, 1.0));
    }

    public MusicSession.Status status() {
        // SCAFFOLD
        return null;
    }

    /** The game's music state. */
    public MusicControl.State musicState() {
        // SCAFFOLD
        return null;
    }

    public MusicTracks.Info info(String location) {
        // SCAFFOLD
        return null;
    }

    public double elapsedSeconds() {
        // SCAFFOLD
        return 0;
    }

    public double lengthSeconds(String location) {
        // SCAFFOLD
        return 0;
    }

    /** True while the game's own music tick must wait, because another source plays. */
    public boolean holdMusic() {
        // SCAFFOLD
        return false;
    }

    /** Stops the system media helper and the players. */
    public void shutdownExternal() {
        // SCAFFOLD
    }

    @Override
    public void render(Canvas c) {
        // SCAFFOLD
    }
}
