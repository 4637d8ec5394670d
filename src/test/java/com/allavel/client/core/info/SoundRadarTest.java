/*
 * Tests SoundRadar. classify maps a sound category and subtitle key to a Kind. add records a sound
 * at a position and time. indicators turns the records into bearings relative to the player's yaw,
 * height offsets and fading alpha, dropping sounds out of range or expired, with an optional
 * hostile-only filter.
 */
package com.allavel.client.core.info;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SoundRadarTest {
    @Test
    void classifiesByCategoryAndSubtitle() {
        assertEquals(SoundRadar.Kind.EXPLOSION, SoundRadar.classify("HOSTILE", "subtitles.entity.creeper.primed"));
        assertEquals(SoundRadar.Kind.FOOTSTEPS, SoundRadar.classify("PLAYERS", "subtitles.block.generic.footsteps"));
        // The explosion subtitle outranks the hostile category, and with no subtitle the category
        // alone decides.
        assertEquals(SoundRadar.Kind.HOSTILE, SoundRadar.classify("HOSTILE", null));
        assertEquals(SoundRadar.Kind.OTHER, SoundRadar.classify("BLOCKS", "subtitles.block.chest.open"));
    }

    @Test
    void bearingsFadeRangeAndDangerFilter() {
        SoundRadar radar = new SoundRadar();
        // Facing +z (yaw 0): -x is to the right, +z straight ahead.
        radar.add(-5, 68, 0, "Zombie", SoundRadar.Kind.HOSTILE, 0);
        radar.add(0, 64, 5, "Door", SoundRadar.Kind.OTHER, 0);
        radar.add(0, 64, 40, "Far", SoundRadar.Kind.OTHER, 0);
        // At 1500 ms with range 16, the sound 40 blocks away is left out.
        List<SoundRadar.Indicator> all = radar.indicators(0, 64, 0, 0, 1500, 16, false);
        assertEquals(2, all.size());
        // The zombie at -x is 90 degrees to the right and 4 blocks above (68 - 64), and half faded
        // at 1500 ms.
        assertEquals(90, all.get(0).angle, 1e-9);
        assertEquals(4, all.get(0).above, 1e-9);
        assertEquals(0.5, all.get(0).alpha, 1e-9);
        // The door straight ahead on +z has bearing 0.
        assertEquals(0, all.get(1).angle, 1e-9);
        // Turned to face -x (yaw 90), the zombie is ahead; the door is now on the left.
        assertEquals(-90, radar.indicators(0, 64, 0, 90, 0, 16, false).get(1).angle, 1e-9);
        // With the danger filter only the hostile zombie remains.
        assertEquals(List.of("Zombie"), radar.indicators(0, 64, 0, 0, 0, 16, true).stream().map(i -> i.label).toList());
        // At LIFETIME_MS after they were added, every entry has expired.
        assertEquals(0, radar.indicators(0, 64, 0, 0, SoundRadar.LIFETIME_MS, 16, false).size());
    }

    @Test
    void sameSoundNearbyRefreshesOneEntry() {
        SoundRadar radar = new SoundRadar();
        radar.add(3, 64, 3, "Footsteps", SoundRadar.Kind.FOOTSTEPS, 0);
        // Half a block from the first with the same label and kind, it refreshes that entry
        // instead of adding one. At 1000 ms the single entry is unfaded.
        radar.add(3.5, 64, 3, "Footsteps", SoundRadar.Kind.FOOTSTEPS, 1000);
        List<SoundRadar.Indicator> list = radar.indicators(0, 64, 0, 0, 1000, 16, false);
        assertEquals(1, list.size());
        assertEquals(1, list.get(0).alpha, 1e-9);
    }
}
