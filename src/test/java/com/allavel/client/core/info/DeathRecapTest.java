/*
 * Tests DeathRecap in two ways. ChatLines keeps timestamped chat lines, and deathMessage picks the
 * named player's death line close to a given time with formatting codes stripped. The recap also
 * turns a position into block coordinates.
 */
package com.allavel.client.core.info;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class DeathRecapTest {
    @Test
    void findsThePlayersDeathLineNearTheTimeOfDeath() {
        DeathRecap.ChatLines chat = new DeathRecap.ChatLines();
        chat.add("Steve fell from a high place", 1_000);
        chat.add("<Steve> help", 20_000);
        chat.add("Alex was slain by Zombie", 20_100);
        chat.add("\u00a7cSteve was blown up by Creeper", 20_200);
        // Looking near 20 000 ms, the death at 1 000 is too old, and neither the chat line nor the
        // other player's death matches. The colour-coded line matches, returned without its code.
        assertEquals("Steve was blown up by Creeper", chat.deathMessage("Steve", 20_000));
        // At 40 000 ms no line is near enough, so the result is null.
        assertNull(chat.deathMessage("Steve", 40_000));
    }

    @Test
    void floorsThePositionToBlocks() {
        // Each coordinate is floored, so -0.5 becomes -1 rather than 0, and 64.9 becomes 64.
        DeathRecap recap = new DeathRecap(-0.5, 64.9, 10.2, null, 0, -1);
        assertEquals("-1, 64, 10", recap.coordinates());
    }
}
