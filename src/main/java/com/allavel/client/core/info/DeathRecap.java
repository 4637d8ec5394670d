/*
 * Records a death for the death screen card: floored block position, dimension, time and life
 * length. The nested ChatLines keeps the last fifty chat lines and their arrival times in two
 * parallel deques. deathMessage searches them for the line nearest the death time that starts with
 * the player's name. Both deques are always added to and trimmed together, so the nth time belongs
 * to the nth line.
 */
package com.allavel.client.core.info;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * What the death screen card shows: where and when the player died, and how long that life
 * lasted.
 */
public final class DeathRecap {
    /** Block coordinates, floored like a waypoint set at the player. */
    public final int x;
    public final int y;
    public final int z;
    /** The dimension id, or null when unknown. */
    public final String dimension;
    /** The time of death, in epoch ms. */
    public final long at;
    /** The time alive before this death, or -1 when unknown. */
    public final long aliveMs;

    public DeathRecap(double x, double y, double z, String dimension, long at, long aliveMs) {
        // Floor rather than a cast, so -0.5 becomes -1 and not 0.
        this.x = (int) Math.floor(x);
        this.y = (int) Math.floor(y);
        this.z = (int) Math.floor(z);
        this.dimension = dimension;
        this.at = at;
        this.aliveMs = aliveMs;
    }

    public String coordinates() {
        return x + ", " + y + ", " + z;
    }

    /** Recent chat lines with their arrival times, to find the death message in. */
    public static final class ChatLines {
        private static final int CAPACITY = 50;
        /** A death line counts when it arrived within this many ms of the death. */
        private static final long WINDOW_MS = 5000L;

        private final Deque<String> lines = new ArrayDeque<>();
        private final Deque<Long> times = new ArrayDeque<>();

        public void add(String message, long time) {
            if (message == null) return;
            // Removes each section sign and the character after it, so the startsWith test sees
            // plain text.
            lines.addLast(message.replaceAll("\u00a7.", ""));
            times.addLast(time);
            // Once past CAPACITY, the oldest line and its time are dropped together.
            if (lines.size() > CAPACITY) {
                lines.removeFirst();
                times.removeFirst();
            }
        }

        /**
         * The line closest to {@code at} that begins with the player's name and a space, as the
         * game's death messages do ("Steve fell from a high place"), or null when none arrived
         * within the window. Chat written by the player begins with a bracket and never matches.
         */
        public String deathMessage(String playerName, long at) {
            if (playerName == null || playerName.isEmpty()) return null;
            String best = null;
            long bestGap = Long.MAX_VALUE;
            // Walks the times in step with the lines, relying on the two deques having the same
            // length.
            var time = times.iterator();
            for (String line : lines) {
                long gap = Math.abs(time.next() - at);
                // The <= tests mean a line exactly 5000 ms away still counts. They also let a
                // later line win a tie: of two lines each 1000 ms from the death, the second is
                // returned.
                if (gap <= WINDOW_MS && gap <= bestGap && line.startsWith(playerName + " ")) {
                    best = line;
                    bestGap = gap;
                }
            }
            return best;
        }
    }
}
