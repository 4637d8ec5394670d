/*
 * Checks that the chat log stacks repeated lines, trims to its capacity, and formats timestamps by
 * named format with a fallback.
 */
package com.allavel.client.core.chat;

import org.junit.jupiter.api.Test;

import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ChatLogTest {
    @Test
    void stacksRepeatsOfTheNewestLine() {
        ChatLog log = new ChatLog(10);
        log.add("hi", 0, null, true);
        // Stacking applies only to the newest entry, and only when the last argument is true, so
        // passing false at time 2 starts a new entry with count 1.
        assertEquals(2, log.add("hi", 1, null, true).count());
        assertEquals(1, log.add("hi", 2, null, false).count());
        log.add("bye", 3, null, true);
        // Once "bye" is newest, "hi" starts afresh; the entries end as hi×2, hi, bye, hi.
        assertEquals(1, log.add("hi", 4, null, true).count());
        assertEquals(4, log.entries().size());
    }

    @Test
    void dropsTheOldestBeyondCapacity() {
        ChatLog log = new ChatLog(3);
        for (int i = 0; i < 5; i++) log.add("m" + i, i, null, true);
        assertEquals("m2", log.entries().get(0).text);
        // Lowering the capacity drops the oldest entries at once, leaving only m4.
        log.setCapacity(1);
        assertEquals("m4", log.entries().get(0).text);
        assertEquals(1, log.entries().size());
    }

    @Test
    void timestampsByFormatWithFallback() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // 13:05:09 after midnight in milliseconds, so in UTC the clock shows exactly that.
        long t = (13 * 3600 + 5 * 60 + 9) * 1000L;
        assertEquals("13:05", Timestamps.format(t, "24h", utc));
        assertEquals("13:05:09", Timestamps.format(t, "24h_seconds", utc));
        assertEquals("1:05 PM", Timestamps.format(t, "12h", utc));
        // A format name it doesn't know falls back to the 24h form.
        assertEquals("13:05", Timestamps.format(t, "nope", utc));
    }
}
