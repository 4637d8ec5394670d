/*
 * Keeps session statistics in a SessionStats that tick() updates and blockMined() feeds from
 * outside, and shows time played, deaths, blocks mined and distance. Each tick compares the death
 * state and position with the previous tick's values, held in wasDead and last.
 */
package com.allavel.client.module.impl;

import com.allavel.client.core.hud.Anchor;
import com.allavel.client.core.hud.HudPlacement;
import com.allavel.client.core.info.SessionStats;
import com.allavel.client.module.Category;
import com.allavel.client.module.HudModule;
import com.allavel.client.platform.Canvas;
import com.allavel.client.platform.Game;
import com.allavel.client.ui.T;

import java.util.List;

/** HUD panel: this session's play time, deaths, blocks mined and distance travelled. */
public final class SessionModule extends HudModule {

    /** A longer step in one tick is a teleport or a dimension change, not travel. */
    private static final double MAX_STEP = 50.0;

    private final SessionStats stats = new SessionStats();
    private boolean wasDead;
    private double[] last;

    public SessionModule() {
        super("session", Category.HUD, "play", false, new HudPlacement(Anchor.TOP_RIGHT, -4, 60, 1.0));
    }

    public SessionStats stats() {
        return stats;
    }

    /** A block the player broke. */
    public void blockMined() {
        stats.blockMined();
    }

    /** Every tick, enabled or not: counts deaths and the distance the player (or their mount) moves. */
    @Override
    public void tick(Game game) {
        // With no player, both are reset, so entering a world neither counts a death nor measures
        // a step from an old position.
        if (!game.hasPlayer()) {
            wasDead = false;
            last = null;
            return;
        }
        boolean dead = game.dead();
        // A death counts only on the tick it begins, so staying dead for many ticks counts once.
        if (dead && !wasDead) stats.died();
        wasDead = dead;
        double[] at = game.position(game.movementEntity());
        // No distance is added on dead ticks, though last still updates.
        if (last != null && !dead) {
            double step = Math.sqrt(Math.pow(at[0] - last[0], 2) + Math.pow(at[1] - last[1], 2)
                    + Math.pow(at[2] - last[2], 2));
            // For example, a step from (0, 0, 0) to (3, 0, 4) adds 5; a step of 50 or more adds
            // nothing but still becomes the new last position.
            if (step < MAX_STEP) stats.moved(step);
        }
        last = at;
    }

    @Override
    public void render(Canvas c) {
        rows(c, List.of(
                new String[]{T.tr("enzonicclient.hud.time"), SessionStats.duration(stats.playedMs())},
                new String[]{T.tr("enzonicclient.hud.deaths"), Integer.toString(stats.deaths())},
                new String[]{T.tr("enzonicclient.hud.blocks"), Integer.toString(stats.blocksMined())},
                new String[]{T.tr("enzonicclient.hud.distance"), SessionStats.distance(stats.distance())}));
    }
}
