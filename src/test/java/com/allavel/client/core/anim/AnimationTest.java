/*
 * Checks Animation against explicit times in nanoseconds. Halfway through, the value lies strictly
 * between start and target; asking for the same target again keeps the ease running; a new target
 * starts from the current value; snapTo jumps there at once.
 */
package com.allavel.client.core.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AnimationTest {

    /**
     * One millisecond in nanoseconds, so animateTo at 0 reaches its target by 100 * MS.
     */
    private static final long MS = 1_000_000L;

    @Test
    void easesToTheTargetAndRetargetsFromWhereItIs() {
        Animation a = new Animation(0, 100);
        a.animateTo(1, 0);
        double mid = a.value(50 * MS);
        assertTrue(mid > 0 && mid < 1);
        a.animateTo(1, 90 * MS); // the same target again does not restart
        assertEquals(1, a.value(100 * MS));
        a.animateTo(0, 100 * MS);
        assertEquals(1, a.value(100 * MS), "a new target starts from the current value");
        assertEquals(0, a.target());
        a.snapTo(0.5);
        assertEquals(0.5, a.value(101 * MS));
    }
}
