/*
 * Checks the slot choice for matching transfers between a container and the player inventory, and
 * that a QuickMovePlan only charges slots where a click really happened to its per-step budget.
 */
package com.allavel.client.core.container;

import static com.allavel.client.core.container.SimMenu.item;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class QuickMoveTest {

    /** Two container slots, then 36 player slots: dirt in the main inventory and the hotbar. */
    private static ItemSnap[] menu() {
        ItemSnap[] menu = new ItemSnap[2 + 36];
        menu[0] = item("dirt", 5);
        menu[1] = item("ice", 1);
        menu[2] = item("dirt", 7);
        menu[3] = item("stone", 7);
        menu[2 + 27] = item("dirt", 1);
        return menu;
    }

    @Test
    void matchingPicksSlotsWhoseTypeTheOtherSideHas() {
        // Container slots whose type the player side holds: dirt in slot 0, but not ice.
        assertArrayEquals(new int[] {0}, Matching.takeMatching(menu(), 2));
        // Player slots whose type the container holds; the hotbar dirt at 29 joins only when the
        // flag is true, and stone never does.
        assertArrayEquals(new int[] {2}, Matching.storeMatching(menu(), 2, false));
        assertArrayEquals(new int[] {2, 29}, Matching.storeMatching(menu(), 2, true));
        assertEquals(Set.of("minecraft:dirt", "minecraft:ice"), Matching.types(menu(), 0, 2));
        // An end of 99 is past the array, and the call still returns the types in range without
        // failing.
        assertEquals(Set.of("minecraft:dirt", "minecraft:stone"), Matching.types(menu(), 2, 99));
    }

    @Test
    void planChargesOnlyClickedSlotsToTheBudget() {
        ItemSnap[] menu = menu();
        // Stores from the player slots starting at 2, with the hotbar excluded.
        QuickMovePlan plan = QuickMovePlan.storeAll(2, menu.length, false);
        List<Integer> moved = new ArrayList<>();
        // The predicate returns whether a click happened, so empty slots return false and don't
        // spend the budget of 2.
        plan.step(2, slot -> menu[slot] != null && moved.add(slot));
        assertEquals(List.of(2, 3), moved);
        plan.step(2, slot -> menu[slot] != null && moved.add(slot));
        // The second step walks every remaining empty main slot without a charged click and
        // finishes; slot 29 is never offered.
        assertTrue(plan.done());
        assertEquals(List.of(2, 3), moved);
    }
}
