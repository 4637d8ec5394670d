/*
 * Tests the SessionStats counters and the two static formatters that turn distance and elapsed
 * milliseconds into text.
 */
package com.allavel.client.core.info;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SessionStatsTest {
    @Test
    void tallyFormatsForTheWidgetPage() {
        SessionStats s = new SessionStats();
        s.moved(600.4);
        s.moved(700);
        s.blockMined();
        s.died();
        // 600.4 + 700 = 1300.4 m, shown as 1.3 km. Under a kilometre whole metres are shown with
        // the fraction dropped, so 42.9 gives 42 m.
        assertEquals("1.3 km", SessionStats.distance(s.distance()));
        assertEquals("42 m", SessionStats.distance(42.9));
        assertEquals(1, s.blocksMined());
        assertEquals(1, s.deaths());
        // 125 000 ms is 2:05. Past an hour an hours field is added, so 3 607 000 ms gives 1:00:07.
        assertEquals("2:05", SessionStats.duration(125_000));
        assertEquals("1:00:07", SessionStats.duration(3_607_000));
    }
}
