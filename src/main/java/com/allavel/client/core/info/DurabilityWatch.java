/*
 * On each update, turns every piece's durability into a warning level and compares it with the
 * highest level already warned for that piece, kept in one map. Only a rise in level produces a
 * warning. A piece back at level 0 is removed from the map, so once repaired it can be warned
 * about again. reset clears the map, so the next update repeats warnings for everything still low.
 */
package com.allavel.client.core.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides when a worn or held item is low enough to warn about. Each piece is warned about once
 * when it falls to the threshold and once more when it turns critical (half the threshold); a
 * piece back above the threshold (repaired or replaced) may be warned about again.
 */
public final class DurabilityWatch {
    /** Highest level already warned about (1 low, 2 critical), by piece. */
    private final Map<String, Integer> warned = new HashMap<>();

    /** Forgets every warning given, so the next update warns afresh. */
    public void reset() {
        warned.clear();
    }

    /** The warnings that are new since the last update or reset, possibly none. */
    public List<Warning> update(List<Piece> pieces, double thresholdPercent) {
        List<Warning> out = new ArrayList<>();
        for (Piece p : pieces) {
            // A piece without a positive maximum has no durability to measure and is skipped
            // before the division.
            if (p.max <= 0) continue;
            double percent = 100.0 * p.left / p.max;
            // With a threshold of 20: 15% is level 1, 10% and below is level 2, and anything above
            // 20% is level 0.
            int level = percent <= thresholdPercent / 2 ? 2 : percent <= thresholdPercent ? 1 : 0;
            // Armour shares one slot name, so the name and maximum tell the pieces apart.
            String key = p.slot + '|' + p.name + '|' + p.max;
            if (level == 0) {
                warned.remove(key);
            } else if (level > warned.getOrDefault(key, 0)) {
                warned.put(key, level);
                out.add(new Warning(p, level == 2));
            }
        }
        return out;
    }

    /** An item in a slot: "mainhand", "offhand" or "armor". */
    public static final class Piece {
        public final String slot;
        public final String name;
        public final int left;
        public final int max;

        public Piece(String slot, String name, int left, int max) {
            this.slot = slot;
            this.name = name;
            this.left = left;
            this.max = max;
        }
    }

    public static final class Warning {
        public final Piece piece;
        public final boolean critical;

        Warning(Piece piece, boolean critical) {
            this.piece = piece;
            this.critical = critical;
        }

        /** Durability left, in whole percent. */
        public int percent() {
            // Rounded, so 7 of 300 left (2.33%) shows as 2.
            return (int) Math.round(100.0 * piece.left / piece.max);
        }
    }
}
