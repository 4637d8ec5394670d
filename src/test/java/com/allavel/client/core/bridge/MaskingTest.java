package com.allavel.client.core.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MaskingTest {

    @Test
    void streamerMaskHidesNamesBehindAStableMaskOfTheId() {
        String id = "069a79f4-44e9-4726-a5be-fca90e38aaf5";
        String mask = StreamerMask.name(id);
        assertEquals(mask, StreamerMask.name(id));
        assertNotEquals(mask, StreamerMask.name("853c80ef-3c37-49fd-aa49-938b674adae6"));
        assertFalse(mask.contains("069a"));
        assertEquals("\u2022\u2022\u2022", StreamerMask.name(null));
    }

    @Test
    void streamerMaskFollowsTheLauncherOnlyWhenAsked() {
        assertTrue(StreamerMask.active(true, false, false));
        assertTrue(StreamerMask.active(true, true, true));
        assertFalse(StreamerMask.active(true, true, false));
        assertFalse(StreamerMask.active(false, false, true));
    }

    @Test
    void safeTextDropsControlsAndColourCodesAndCutsWholeCharacters() {
        assertEquals("Red base", SafeText.clean("  \u00a7cRed\u0007 \u200ebase\u00a7", 32));
        assertEquals("ab", SafeText.clean("ab\uD83D\uDE00", 3));
        assertEquals("", SafeText.clean("", 32));
        assertTrue(SafeText.typeable('\u00e9'));
        assertFalse(SafeText.typeable('\u00a7'));
        assertFalse(SafeText.typeable(0x7F));
        assertFalse(SafeText.typeable(0xD800));
    }
}
