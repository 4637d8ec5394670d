/*
 * Counts left and right clicks in a sliding one-second window, keeping one timestamp queue per
 * button. Reads drop timestamps that are a second old or more, then count what is left, so the
 * queues only shrink when read. All access is synchronized on the class.
 */
package com.allavel.client.input;

import java.util.ArrayDeque;

/** Left and right clicks in the last second. */
public final class ClickStats {

    private static final long WINDOW_MS = 1000;
    private static final ArrayDeque<Long> left = new ArrayDeque<>();
    private static final ArrayDeque<Long> right = new ArrayDeque<>();

    private ClickStats() {}

    /** A mouse button press: 0 is left, 1 is right, others are not counted. */
    public static synchronized void click(int button) {
        if (button == 0) left.add(System.currentTimeMillis());
        else if (button == 1) right.add(System.currentTimeMillis());
    }

    public static synchronized int left() {
        return recent(left);
    }

    public static synchronized int right() {
        return recent(right);
    }

    private static int recent(ArrayDeque<Long> clicks) {
        // A click exactly 1000 ms old has already left the window.
        long since = System.currentTimeMillis() - WINDOW_MS;
        while (!clicks.isEmpty() && clicks.peekFirst() <= since) clicks.pollFirst();
        return clicks.size();
    }
}
