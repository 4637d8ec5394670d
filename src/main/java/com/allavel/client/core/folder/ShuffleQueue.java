/*
 * Hands out track indexes without end by appending whole rounds to one growing order list and
 * moving a cursor through it. next appends a round when the cursor runs past the end. previous
 * only moves the cursor back, so stepping back and then forward replays the same indexes. The
 * constructor adds the first round, and size must be at least one for current to have an index to
 * return.
 */
package com.allavel.client.core.folder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Indexes into a track list, round after round. Each round holds every index once; the order
 * played so far is kept, so previous walks back through it.
 */
final class ShuffleQueue {
    private final int size;
    private final Random random;
    private final boolean shuffle;
    private final List<Integer> order = new ArrayList<Integer>();
    /**
     * Cursor into order; the methods keep it below order.size().
     */
    private int position;

    /** {@code shuffle} false keeps the list's own order in every round. */
    ShuffleQueue(int size, Random random, boolean shuffle) {
        this.size = size;
        this.random = random;
        this.shuffle = shuffle;
        addRound();
    }

    int current() {
        return order.get(position);
    }

    /** The next index, starting a new round after the last; never ends. */
    int next() {
        if (++position == order.size()) {
            addRound();
        }
        return current();
    }

    /** The index played before this one; the first stays where it is. */
    int previous() {
        if (position > 0) {
            position--;
        }
        return current();
    }

    private void addRound() {
        List<Integer> round = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++) {
            round.add(i);
        }
        if (shuffle) {
            Collections.shuffle(round, random);
            // A new round does not open with the track that closed the last one.
            if (size > 1 && !order.isEmpty() && round.get(0).equals(order.get(order.size() - 1))) {
                // Swaps the repeat with a random slot from 1 to size - 1, so the round still holds
                // every index exactly once.
                Collections.swap(round, 0, 1 + random.nextInt(size - 1));
            }
        }
        order.addAll(round);
    }
}
