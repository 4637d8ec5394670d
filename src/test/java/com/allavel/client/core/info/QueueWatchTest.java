/*
 * Tests QueueWatch, which reads chat lines and world changes to follow a server queue. A position
 * line reports QUEUED only when the number changes. While queued, a connecting line or a world
 * change reports LET_IN and resets the position to -1.
 */
package com.allavel.client.core.info;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class QueueWatchTest {
    @Test
    void queuePositionThenLetIn() {
        QueueWatch queue = new QueueWatch();
        assertEquals(QueueWatch.Event.QUEUED, queue.onChat("Position in queue: 42"));
        assertEquals(42, queue.position());
        // The same position again gives NONE.
        assertEquals(QueueWatch.Event.NONE, queue.onChat("Position in queue: 42"));
        assertEquals(QueueWatch.Event.QUEUED, queue.onChat("Position in queue: 7"));
        assertEquals(QueueWatch.Event.LET_IN, queue.onChat("Connecting to the server..."));
        assertEquals(-1, queue.position());
    }

    @Test
    void worldChangeLetsInOnlyWhileQueued() {
        QueueWatch queue = new QueueWatch();
        assertEquals(QueueWatch.Event.NONE, queue.onWorldChange());
        assertEquals(QueueWatch.Event.NONE, queue.onChat("Connecting to the server..."));
        // A queue line without a number marks the player queued but leaves the position at -1.
        queue.onChat("You are in the queue");
        assertEquals(-1, queue.position());
        assertEquals(QueueWatch.Event.LET_IN, queue.onWorldChange());
    }
}
