/*
 * Exercises DurabilityWatch. Each update takes the current pieces and a threshold percent, and
 * returns warnings only when a piece newly crosses into low or critical. Per-piece state stops
 * repeats until reset is called or the piece is repaired.
 */
package com.allavel.client.core.info;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DurabilityWatchTest {
    /**
     * One main-hand piece with 1000 max durability, so 90 left is 9 percent.
     */
    private static List<DurabilityWatch.Piece> pick(int left) {
        return List.of(new DurabilityWatch.Piece("mainhand", "Pickaxe", left, 1000));
    }

    @Test
    void warnsOnceAndAgainAfterReset() {
        DurabilityWatch watch = new DurabilityWatch();
        // 500 of 1000 is 50 percent, well above the 10 percent threshold, so nothing is returned.
        assertTrue(watch.update(pick(500), 10).isEmpty());
        List<DurabilityWatch.Warning> low = watch.update(pick(90), 10);
        assertEquals(1, low.size());
        assertFalse(low.get(0).critical);
        // 90 of 1000 is 9 percent, under the threshold but not critical.
        assertEquals(9, low.get(0).percent());
        // Still low at 8 percent, but this piece was already warned about.
        assertTrue(watch.update(pick(80), 10).isEmpty());
        watch.reset();
        assertEquals(1, watch.update(pick(80), 10).size());
    }

    @Test
    void criticalFollowsLowAndRepairRearms() {
        DurabilityWatch watch = new DurabilityWatch();
        watch.update(pick(90), 10);
        // A further drop to 4 percent gives a second warning for the same piece, this time
        // critical.
        assertTrue(watch.update(pick(40), 10).get(0).critical);
        // Back at full durability the warned state clears, so the next drop warns again.
        watch.update(pick(1000), 10);
        assertEquals(1, watch.update(pick(90), 10).size());
    }

    @Test
    void armourPiecesSharingASlotAreTrackedApart() {
        DurabilityWatch watch = new DurabilityWatch();
        List<DurabilityWatch.Piece> armour = List.of(new DurabilityWatch.Piece("armor", "Helmet", 5, 363),
                new DurabilityWatch.Piece("armor", "Boots", 5, 429));
        // Both share the slot name but differ in name, and both are far below 10 percent (5 of 363
        // and 5 of 429), so each gets its own warning.
        assertEquals(2, watch.update(armour, 10).size());
    }
}
