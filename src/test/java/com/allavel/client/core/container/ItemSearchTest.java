/*
 * Checks that an item search query is trimmed, matched against display name or item id ignoring
 * case, and that a blank query matches nothing.
 */
package com.allavel.client.core.container;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ItemSearchTest {

    @Test
    void matchesNameOrIdIgnoringCase() {
        ItemSearch search = new ItemSearch(" Oak ");
        assertTrue(search.matches("Oak Planks", "minecraft:oak_planks"));
        // "Planches" lacks "oak" but the id has it, so a match on either one is enough.
        assertTrue(search.matches("Planches", "minecraft:oak_planks"));
        assertFalse(search.matches("Stone", "minecraft:stone"));
        ItemSearch blank = new ItemSearch("  ");
        assertTrue(blank.empty());
        // A blank query matches no item, rather than every item.
        assertFalse(blank.matches("Stone", "minecraft:stone"));
    }
}
