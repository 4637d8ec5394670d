/*
 * Every tenth qualifying tick, reads the remaining durability of the held items and armor, passes
 * it to the watch with the percent threshold, and shows a toast for the first warning the watch
 * returns, with an optional alert sound. Toggling the module or changing world resets the watch so
 * old state does not carry over. The static counter adds up all warnings returned, including those
 * not shown.
 */
package com.allavel.client.module.impl;

import com.allavel.client.AllavelClient;
import com.allavel.client.core.config.BoolSetting;
import com.allavel.client.core.config.NumberSetting;
import com.allavel.client.core.info.DurabilityWatch;
import com.allavel.client.module.Category;
import com.allavel.client.platform.Game;
import com.allavel.client.platform.ItemView;
import com.allavel.client.ui.T;
import com.allavel.client.ui.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One toast line when an equipped or held item is about to break. Driven by the pure {@link DurabilityWatch}.
 */
public final class DurabilityModule extends com.allavel.client.module.Module {
    private static final int CHECK_TICKS = 10;
    private static final long TOAST_MS = 3500L;

    /** Warnings since startup. Client-lifetime, never persisted. */
    public static int warnings;

    private final NumberSetting threshold = setting(new NumberSetting("durabilityThreshold", 10, 1, 50, 1, "%"));
    private final BoolSetting sound = setting(new BoolSetting("durabilitySound", true));
    private final BoolSetting heldItems = setting(new BoolSetting("durabilityHeld", true));
    private final BoolSetting armor = setting(new BoolSetting("durabilityArmor", true));

    private final DurabilityWatch watch = new DurabilityWatch();
    private String worldKey;
    private int ticks;

    public DurabilityModule() {
        super("durability", Category.GAMEPLAY, "armor", false, null);
    }

    @Override
    protected void onToggle(boolean enabled) {
        watch.reset();
    }

    @Override
    public void tick(Game game) {
        // The short-circuit means ++ticks only runs when the earlier checks pass, so the count
        // pauses while disabled, without a player, or spectating; resetting to 0 at 10 gives one
        // check per ten such ticks.
        if (!enabled() || !game.hasPlayer() || game.spectator() || ++ticks < CHECK_TICKS) return;
        ticks = 0;
        String key = game.worldKey();
        if (!Objects.equals(key, worldKey)) {
            worldKey = key;
            watch.reset(); // new world: start over
        }
        List<DurabilityWatch.Piece> pieces = new ArrayList<>(6);
        if (heldItems.on()) {
            add(pieces, game, "mainhand", game.mainHand());
            add(pieces, game, "offhand", game.offHand());
        }
        if (armor.on()) {
            for (ItemView piece : game.armor()) add(pieces, game, "armor", piece);
        }
        // This local list shadows the static counter, which is why the next update names the class
        // explicitly.
        List<DurabilityWatch.Warning> warnings = watch.update(pieces, threshold.get().doubleValue());
        if (warnings.isEmpty()) return;
        DurabilityModule.warnings += warnings.size();
        // Only the first warning gets a toast even when several pieces cross the threshold in one
        // check.
        DurabilityWatch.Warning w = warnings.get(0);
        // An empty item name falls back to a generic translated label.
        String name = w.piece.name.isEmpty() ? T.tr("enzonicclient.durability.item") : w.piece.name;
        // Critical warnings show the raw units left; others show the percentage.
        Toast.show(w.critical
                ? T.tr("enzonicclient.durability.critical", name, w.piece.left)
                : T.tr("enzonicclient.durability.low", name, w.percent()), TOAST_MS);
        // The alert gets 0.5 for critical warnings and 0.8 otherwise.
        if (sound.on()) AllavelClient.platform().playAlert(w.critical ? 0.5f : 0.8f);
    }

    private static void add(List<DurabilityWatch.Piece> pieces, Game game, String slot, ItemView item) {
        // Null or undamageable slots are skipped. Remaining durability is maxDamage minus damage,
        // for example 250 − 240 = 10 left.
        if (item == null || !item.damageable()) return;
        String name = game.itemName(item);
        pieces.add(new DurabilityWatch.Piece(slot, name, item.maxDamage - item.damage, item.maxDamage));
    }
}
