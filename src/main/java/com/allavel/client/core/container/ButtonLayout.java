/*
 * Computes rectangles for small square buttons around a container panel. It tries fixed candidate
 * positions in order and returns the first that stays on screen and clear of the given rects.
 * titleRow and single build a Placement, whose button and bounds derive each rect from the row's
 * origin; inside hit-tests a point against any rect.
 */
package com.allavel.client.core.container;

import java.util.List;

/**
 * Where the container buttons go. Rects are {@code {x, y, w, h}} in screen pixels with
 * exclusive right and bottom edges; {@code image} is {@code {left, top, width, height}} of the
 * screen's panel. Results depend only on the arguments.
 */
public final class ButtonLayout {

    /** Button side, gap between buttons, and inset from the panel's right edge. */
    static final int SIZE = 12;
    static final int GAP = 2;
    private static final int INSET = 7;

    private ButtonLayout() {}

    /** A row of square buttons, left to right. */
    public static final class Placement {
        private final int x;
        private final int y;
        private final int count;

        Placement(int x, int y, int count) {
            this.x = x;
            this.y = y;
            this.count = count;
        }

        public int[] button(int i) {
            // Each button is one SIZE + GAP = 14 step right of the last, so a row at x 100 has
            // buttons at 100, 114 and 128.
            return new int[] {x + i * (SIZE + GAP), y, SIZE, SIZE};
        }

        /** The rect covering the whole row. */
        public int[] bounds() {
            return new int[] {x, y, width(count), SIZE};
        }
    }

    /**
     * {@code count} buttons right-aligned on the panel's title line, or just above the panel when
     * that line is taken; null when neither is clear of the title and widgets or on screen.
     */
    public static Placement titleRow(int count, int[] image, int[] titleRect, List<int[]> widgetRects,
            int screenW, int screenH) {
        if (count <= 0) return null;
        // Puts the row's right edge INSET pixels inside the panel: a panel with left 50 and width
        // 176 and three buttons 40 wide gives x = 50 + 176 - 7 - 40 = 179.
        int x = image[0] + image[2] - INSET - width(count);
        // The first candidate centres the row on the title's height, so a title rect 9 high gives
        // y = top + (9 - 12) / 2 = top - 1; the second sits one GAP above the panel's top. Both
        // use the same x.
        for (int y : new int[] {titleRect[1] + (titleRect[3] - SIZE) / 2, image[1] - SIZE - GAP}) {
            int[] r = {x, y, width(count), SIZE};
            // Both candidates must miss the title rect, as well as the widgets and the screen
            // edges.
            if (!overlaps(r, titleRect) && clear(r, widgetRects, screenW, screenH)) {
                return new Placement(x, y, count);
            }
        }
        return null;
    }

    /**
     * One button with its top at {@code y}: inside the panel's right edge, else just right of the
     * panel, else just left of it; null when all three overlap {@code avoid} or leave the screen.
     */
    public static Placement single(int[] image, int y, List<int[]> avoid, int screenW, int screenH) {
        int right = image[0] + image[2];
        // Candidates in order: inside the right edge, just outside it, and just outside the left
        // edge.
        for (int x : new int[] {right - INSET - SIZE, right + GAP, image[0] - GAP - SIZE}) {
            if (clear(new int[] {x, y, SIZE, SIZE}, avoid, screenW, screenH)) {
                return new Placement(x, y, 1);
            }
        }
        return null;
    }

    public static boolean inside(int[] rect, double x, double y) {
        // The left and top edges count as inside, while a point exactly at x + w or y + h is
        // outside.
        return x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[3];
    }

    private static int width(int count) {
        // Three buttons take 36 + 4 = 40 pixels; titleRow returns before this is ever reached with
        // a count of zero.
        return count * SIZE + (count - 1) * GAP;
    }

    private static boolean clear(int[] r, List<int[]> avoid, int screenW, int screenH) {
        // A rect whose right edge equals screenW still fits, since the edges are exclusive.
        if (r[0] < 0 || r[1] < 0 || r[0] + r[2] > screenW || r[1] + r[3] > screenH) return false;
        for (int[] a : avoid) {
            if (overlaps(r, a)) return false;
        }
        return true;
    }

    private static boolean overlaps(int[] a, int[] b) {
        // Rects that only share an edge do not overlap, which matches the exclusive edges.
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }
}
