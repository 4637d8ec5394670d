/*
 * Checks where ButtonLayout puts a row of buttons, or a single button, beside a container panel.
 * It avoids the title and other widgets and stays on the screen, and returns null when no spot
 * fits. Rectangles are int arrays of x, y, width and height on a 400x300 screen unless a test
 * narrows it.
 */
package com.allavel.client.core.container;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class ButtonLayoutTest {

    /**
     * IMAGE is the panel and TITLE the title text, each as {x, y, width, height}.
     */
    private static final int[] IMAGE = {100, 50, 176, 166};
    private static final int[] TITLE = {108, 56, 40, 9};

    /**
     * The comparisons are strict, so rectangles that only touch at an edge do not overlap.
     */
    private static boolean overlap(int[] a, int[] b) {
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }

    @Test
    void titleRowSitsOnTheTitleLineClearOfTheTitle() {
        ButtonLayout.Placement p = ButtonLayout.titleRow(5, IMAGE, TITLE, List.of(), 400, 300);
        int[] row = p.bounds();
        assertFalse(overlap(row, TITLE));
        // The vertical ranges intersect, so the row sits on the title's line.
        assertTrue(row[1] < TITLE[1] + TITLE[3] && row[1] + row[3] > TITLE[1]);
        // The row's right edge is 7 px inside the panel's right edge: 100 + 176 - 7 = 269.
        assertEquals(IMAGE[0] + IMAGE[2] - 7, row[0] + row[2]);
        // Buttons are 12x12 on a 14 px pitch, so button 1 starts 14 px right of the row's left
        // edge.
        assertArrayEquals(new int[] {row[0] + 14, row[1], 12, 12}, p.button(1));
        assertTrue(ButtonLayout.inside(p.button(0), row[0], row[1]));
        // inside treats the right edge as exclusive: left + 12 is already outside a 12-wide
        // button.
        assertFalse(ButtonLayout.inside(p.button(0), row[0] + 12, row[1]));
    }

    @Test
    void titleRowMovesAboveThePanelOrGivesUp() {
        int[] longTitle = {108, 56, 150, 9};
        int[] widget = {250, 40, 20, 8};
        ButtonLayout.Placement p = ButtonLayout.titleRow(2, IMAGE, longTitle, List.of(), 400, 300);
        // A 150-wide title leaves no room on the title line, so the row moves 14 px above the
        // panel: 50 - 14 = 36.
        assertEquals(IMAGE[1] - 14, p.bounds()[1]);
        // The widget covers y 40 to 48 and x 250 to 270, which overlaps the raised row, so no spot
        // is left.
        assertNull(ButtonLayout.titleRow(2, IMAGE, longTitle, List.of(widget), 400, 300));
        // Asking for zero buttons returns null.
        assertNull(ButtonLayout.titleRow(0, IMAGE, TITLE, List.of(), 400, 300));
    }

    @Test
    void singleButtonAvoidsRectsAndTheScreenEdge() {
        int[] blocker = {260, 120, 10, 10};
        // With nothing in the way, the button sits 7 px inside the panel's right edge: 276 - 7 -
        // 12 = 257.
        assertArrayEquals(new int[] {257, 120, 12, 12}, ButtonLayout.single(IMAGE, 120, List.of(), 400, 300).button(0));
        // The blocker covers 257 to 269, so the button moves outside the panel: 276 + 2 = 278.
        assertArrayEquals(new int[] {278, 120, 12, 12}, ButtonLayout.single(IMAGE, 120, List.of(blocker), 400, 300).button(0));
        // On a 285-wide screen, 278 + 12 would pass the edge, so the button goes left of the
        // panel: 100 - 2 - 12 = 86.
        assertArrayEquals(new int[] {86, 120, 12, 12}, ButtonLayout.single(IMAGE, 120, List.of(blocker), 285, 300).button(0));
        // The extra rect covers x 0 to 100, so the left spot is blocked too and there is no
        // placement.
        assertNull(ButtonLayout.single(IMAGE, 120, List.of(blocker, new int[] {0, 0, 100, 300}), 285, 300));
    }
}
