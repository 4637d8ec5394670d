/*
 * Drives MouseTweaks against a SimMenu. A left drag over slots may gather only stacks with the
 * same key as the cursor, and scrolling down pushes items from a container slot to the player
 * side. It fills partial stacks before it uses empty slots.
 */
package com.allavel.client.core.container;

import static com.allavel.client.core.container.SimMenu.item;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MouseTweaksTest {

    private final MouseTweaks tweaks = new MouseTweaks();
    private final MouseTweaks.Settings settings = MouseTweaks.Settings.defaults();

    @Test
    void leftDragGathersOnlyIdenticalStacks() {
        // Same type as plain dirt but a different key, so it is not an identical stack.
        ItemSnap renamed = new ItemSnap("minecraft:dirt", "minecraft:dirt{name}", 5, 64, "Named", 4);
        // Three container slots, then one player slot.
        SimMenu m = new SimMenu(3, item("dirt", 5), renamed, item("dirt", 3), null);
        tweaks.press(m, 0, MouseTweaks.LEFT, settings);
        // press picks nothing up, so the test makes the game's click itself, leaving 5 dirt on the
        // cursor.
        m.click(0, MouseTweaks.LEFT); // the game's own pickup of the pressed slot
        tweaks.drag(m, 1, MouseTweaks.LEFT, false, settings);
        tweaks.drag(m, 2, MouseTweaks.LEFT, false, settings);
        // 5 + 3 = 8: the renamed 5 in slot 1 was passed over.
        assertEquals(8, m.cursor.count);
        assertSame(renamed, m.slots[1]);
        assertNull(m.slots[2]);
    }

    @Test
    void wheelPushFillsPartialStacksBeforeEmptySlots() {
        // Container slots 0 and 1, then player slots 2 to 4, with a 63 stack in slot 3.
        SimMenu m = new SimMenu(2, item("dirt", 10), null, null, item("dirt", 63), null);
        // Scrolling down by 3 on slot 0 pushes three dirt and reports that it acted.
        assertTrue(tweaks.scroll(m, 0, -3, settings));
        assertEquals(7, m.slots[0].count);
        assertEquals(64, m.slots[3].count);
        // One dirt fills slot 3 to 64 and the other two land in slot 4, while the earlier empty
        // slot 2 stays empty.
        assertEquals(2, m.slots[4].count);
        assertNull(m.slots[2]);
        assertNull(m.cursor);
    }
}
