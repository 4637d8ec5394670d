/*
 * Keeps a bounded deque of entries in which add either appends a new entry or, when stacking,
 * raises the count of the newest entry if its text is equal. The capacity can change at any time,
 * and the oldest entries are dropped to fit. entries returns a copy, so later adds do not change a
 * list already handed out.
 */
package com.allavel.client.core.chat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The kept chat history, newest last, with repeats of the newest line folded into it. */
public final class ChatLog {
    private final Deque<Entry> entries = new ArrayDeque<>();
    /**
     * Not final: setCapacity changes it.
     */
    private int capacity;

    public ChatLog(int capacity) {
        this.capacity = capacity;
    }

    /** Sets the most entries kept, dropping the oldest beyond it. */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        trim();
    }

    /**
     * Adds a line (formatting codes already stripped). With {@code stack}, a line equal to the
     * newest entry raises that entry's count instead. Returns the entry that holds the line.
     */
    public Entry add(String text, long time, Object component, boolean stack) {
        Entry newest = entries.peekLast();
        // Only the newest entry is compared, so "a, b, a" gives three entries; a stacked entry
        // keeps the time and component of its first arrival.
        if (stack && newest != null && newest.text.equals(text)) {
            newest.count++;
            return newest;
        }
        Entry entry = new Entry(text, time, component);
        entries.addLast(entry);
        trim();
        return entry;
    }

    /** The kept entries, oldest first. */
    public List<Entry> entries() {
        return new ArrayList<>(entries);
    }

    private void trim() {
        // A negative capacity is treated as zero, which empties the log; with zero, add drops the
        // entry it just added and still returns it.
        while (entries.size() > Math.max(0, capacity)) {
            entries.removeFirst();
        }
    }

    public static final class Entry {
        public final String text;
        /** When the line first arrived, in epoch ms. */
        public final long time;
        public final Object component;
        /**
         * Starts at 1 for the first arrival and is raised only by add; it has no cap.
         */
        private int count = 1;

        Entry(String text, long time, Object component) {
            this.text = text;
            this.time = time;
            this.component = component;
        }

        /** How many times the line arrived in a row. */
        public int count() {
            return count;
        }
    }
}
