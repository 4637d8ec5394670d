/*
 * Steps a SortJob over a 9-slot chest in a SimMenu, with three spare slots. Each step may spend at
 * most four clicks, and the job must end with the cursor empty and no items lost. The tests cover
 * each sort order, cancelling while carrying a stack, a stack already on the cursor, contents
 * changed between steps, a region left with no room and a click the menu refuses.
 */
package com.allavel.client.core.container;

import static com.allavel.client.core.container.SimMenu.item;
import static org.junit.jupiter.api.Assertions.*;

import java.util.StringJoiner;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class SortJobTest {

    /**
     * Chest slots 0 to 8 are sorted; slots 9 to 11 are spare, and the job may use them.
     */
    private static final int[] REGION = IntStream.range(0, 9).toArray();
    private static final int[] SPARE = IntStream.range(9, 12).toArray();
    private static final int BUDGET = 4;

    /** A 9-slot chest, then three spare slots, one of them holding the player's own stack. */
    private static SimMenu chest() {
        // Chest: dirt 10 and 64, stone 30 and 50, ice 5, cobweb 1. Spare slot 10 holds the
        // player's ice 3.
        return new SimMenu(9, item("dirt", 10), item("stone", 30), null, item("ice", 5),
                item("stone", 50), item("cobweb", 1), null, item("dirt", 64), null,
                null, item("ice", 3), null);
    }

    /**
     * Each slot prints as name:count, or "-" when empty, in slot order.
     */
    private static String region(SimMenu m) {
        StringJoiner out = new StringJoiner(" ");
        for (int i : REGION) out.add(m.slots[i] == null ? "-" : m.slots[i].name + ":" + m.slots[i].count);
        return out.toString();
    }

    /** Steps the job to its end, checking the click budget of every step. */
    private static void run(SortJob job, SimMenu m) {
        // The 40-step cap turns a job that never ends into a failure instead of a hang.
        for (int steps = 0; !job.done(); steps++) {
            assertTrue(steps < 40, "job never ends");
            int before = m.clicks;
            job.step(m, BUDGET);
            assertTrue(m.clicks - before <= BUDGET);
        }
    }

    /**
     * Same types merge into full stacks first: stone 30 + 50 becomes 64 + 16. Category sorts by
     * name length, name sorts alphabetically, and amount sorts by the type's total (stone 80, dirt
     * 74, ice 5, cobweb 1). An unknown order falls back to category.
     */
    @ParameterizedTest
    @CsvSource({
            "sortCategory, ice:5 dirt:64 dirt:10 stone:64 stone:16 cobweb:1 - - -",
            "sortName,     cobweb:1 dirt:64 dirt:10 ice:5 stone:64 stone:16 - - -",
            "sortAmount,   stone:64 stone:16 dirt:64 dirt:10 ice:5 cobweb:1 - - -",
            "unknownOrder, ice:5 dirt:64 dirt:10 stone:64 stone:16 cobweb:1 - - -"})
    void sortsAChestWithPickupClicksWithinTheBudget(String order, String expected) {
        SimMenu m = chest();
        SortJob job = new SortJob(REGION, SPARE, SortOrder.of(order));
        run(job, m);
        assertEquals(expected, region(m));
        assertEquals(SortJob.End.SORTED, job.end());
        assertNull(m.cursor);
        assertEquals(3, m.slots[10].count);
        // The player's ice in spare slot 10 is untouched, and spare slot 9 is empty again at the
        // end.
        assertNull(m.slots[9]);
        // The job's own click count matches the menu's, so every click it made was counted.
        assertEquals(m.clicks, job.clicks());
        assertEquals(0, job.replans());
        assertEquals(1f, job.progress());
    }

    @Test
    void cancelPutsTheCarriedStackBack() {
        SimMenu m = chest();
        SortJob job = new SortJob(REGION, SPARE, SortOrder.NAME);
        while (!job.carrying()) job.step(m, 1);
        assertEquals(SortJob.End.RUNNING, job.end());
        job.cancel();
        // After cancel, a single step puts the carried stack back and ends the job.
        job.step(m, BUDGET);
        assertTrue(job.done());
        assertFalse(job.carrying());
        assertEquals(SortJob.End.CANCELLED, job.end());
        assertNull(m.cursor);
        // Nothing is lost or duplicated: 10 + 64 dirt and 30 + 50 stone.
        assertEquals(74, m.total("dirt"));
        assertEquals(80, m.total("stone"));
    }

    @Test
    void aStackThePlayerHoldsIsLeftAlone() {
        SimMenu m = chest();
        // A stack already on the cursor ends the job as STUCK without a single click.
        m.cursor = item("sand", 2);
        SortJob job = new SortJob(REGION, SPARE, SortOrder.NAME);
        job.step(m, BUDGET);
        assertTrue(job.done());
        assertEquals(SortJob.End.STUCK, job.end());
        assertEquals(0, m.clicks);
    }

    @Test
    void plansAgainWhenTheContentsChange() {
        SimMenu m = chest();
        SortJob job = new SortJob(REGION, SPARE, SortOrder.CATEGORY);
        job.step(m, BUDGET);
        // The first step's four clicks leave slot 8 empty, so adding dirt there changes the
        // contents the job planned from.
        assertNull(m.slots[8]);
        m.slots[8] = item("dirt", 20);
        run(job, m);
        assertEquals(1, job.replans());
        // The added 20 dirt merges into the second dirt stack: 10 + 20 = 30.
        assertEquals("ice:5 dirt:64 dirt:30 stone:64 stone:16 cobweb:1 - - -", region(m));
    }

    @Test
    void aFilledRegionSendsTheCarriedStackToSpare() {
        SimMenu m = chest();
        SortJob job = new SortJob(REGION, SPARE, SortOrder.NAME);
        while (!job.carrying()) job.step(m, 1);
        // Filling every empty chest slot leaves no room in the region, so the carried stack can
        // only go to spare slot 9.
        for (int i : REGION) if (m.slots[i] == null) m.slots[i] = item("sand", 1);
        job.cancel();
        job.step(m, BUDGET);
        assertNull(m.cursor);
        assertNotNull(m.slots[9]);
        assertTrue(job.done());
    }

    @Test
    void aRefusedClickEndsTheJob() {
        // This menu ignores any click on slot 2 while the cursor holds a stack, and such clicks
        // are not counted.
        SimMenu m = new SimMenu(9, chest().slots) {
            @Override public void click(int i, int button) {
                if (i != 2 || cursor == null) super.click(i, button);
            }
        };
        SortJob job = new SortJob(REGION, SPARE, SortOrder.NAME);
        run(job, m);
        // The job notices the refused drop and ends STUCK, yet still empties the cursor with no
        // dirt lost.
        assertEquals(SortJob.End.STUCK, job.end());
        assertNull(m.cursor);
        assertNull(m.slots[2]);
        assertEquals(74, m.total("dirt"));
    }
}
