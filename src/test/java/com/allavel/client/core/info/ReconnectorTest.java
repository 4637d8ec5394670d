package com.allavel.client.core.info;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReconnectorTest {
    /**
     * Reason keys for a dropped connection; the kicked list below swaps in a kick key.
     */
    private static final List<String> TIMEOUT = List.of("disconnect.lost", "disconnect.timeout");

    /**
     * Walks one countdown through three drops, showing how attempts are counted and when GAVE_UP
     * is returned.
     */
    @Test
    void countsDownThenGivesUpAfterMaxAttempts() {
        Reconnector r = new Reconnector();
        r.connected("play.example.net", 0);
        // With a limit of 2 and a 5000 ms delay, a drop at time 0 starts waiting.
        assertEquals(Reconnector.State.WAITING, r.disconnected(new Object(), TIMEOUT, "dropped", true, 2, 5000, 0));
        // With 4999 ms still to go this reports 5, so partial seconds round up.
        assertEquals(5, r.secondsLeft(1));
        assertFalse(r.due(4999));
        // due is true at exactly the deadline and false right after, so one wait triggers a single
        // try.
        assertTrue(r.due(5000));
        assertFalse(r.due(5001));
        // That first due counted as attempt one.
        assertEquals(1, r.attempts());
        r.disconnected(new Object(), TIMEOUT, "dropped", true, 2, 5000, 6000);
        assertTrue(r.due(11000));
        // The third drop returns GAVE_UP, yet a try is still due at 13000 and becomes the third
        // counted attempt.
        assertEquals(Reconnector.State.GAVE_UP, r.disconnected(new Object(), TIMEOUT, "dropped", true, 2, 5000, 12000));
        r.now(13000);
        assertTrue(r.due(13000));
        assertEquals(3, r.attempts());
    }

    @Test
    void cancelStopsTheCountdown() {
        Reconnector r = new Reconnector();
        r.connected("play.example.net", 0);
        r.disconnected(new Object(), TIMEOUT, "dropped", true, 5, 5000, 0);
        // Cancelling during the wait leaves nothing due, even long past the deadline.
        r.cancel();
        assertEquals(Reconnector.State.CANCELLED, r.state());
        assertFalse(r.due(60000));
    }

    @Test
    void kickWaitsOnlyForAnyAndNeverWithoutAutoOrAfterLeaving() {
        Reconnector r = new Reconnector();
        r.connected("play.example.net", 0);
        List<String> kicked = List.of("disconnect.lost", "multiplayer.disconnect.kicked");
        // In "dropped" mode a kick is not retried, while "any" mode retries it.
        assertEquals(Reconnector.State.IDLE, r.disconnected(new Object(), kicked, "dropped", true, 5, 5000, 0));
        assertEquals(Reconnector.State.WAITING, r.disconnected(new Object(), kicked, "any", true, 5, 5000, 0));
        // With the auto flag false there is no wait, even for a timeout.
        assertEquals(Reconnector.State.IDLE, r.disconnected(new Object(), TIMEOUT, "any", false, 5, 5000, 0));
        // After leftOnPurpose, even a timeout with auto on stays IDLE.
        r.leftOnPurpose();
        assertEquals(Reconnector.State.IDLE, r.disconnected(new Object(), TIMEOUT, "any", true, 5, 5000, 0));
    }
}
