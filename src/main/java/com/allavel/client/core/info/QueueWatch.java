/*
 * Keeps a queued flag and the last known queue position, and moves them on each chat line or world
 * change. A line containing "queue" sets queued and the position, reporting QUEUED only when
 * something changed. While queued, a let-in phrase or a world change clears both through letIn and
 * reports LET_IN. Matching is done on the lower-cased line.
 */
package com.allavel.client.core.info;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Follows a server's join queue from its chat lines: a line about the queue means the player
 * waits (with the position when the line has one), and a line about being sent on, or a world
 * change, while waiting means the queue let the player in.
 */
public final class QueueWatch {
    public enum Event { NONE, QUEUED, LET_IN }

    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final String[] LET_IN_WORDS = {"connecting to", "sending you to", "you are now"};

    private boolean queued;
    private int position = -1;

    public void reset() {
        queued = false;
        position = -1;
    }

    /** Reads a chat line without formatting codes. */
    public Event onChat(String text) {
        if (text == null) return Event.NONE;
        String line = text.toLowerCase(Locale.ROOT);
        if (line.contains("queue")) {
            // The place is the first number after "position", or the first number at all.
            int from = Math.max(0, line.indexOf("position"));
            Matcher m = NUMBER.matcher(line);
            // In "queue position 12 of 340" the place is 12; a queue line with no digits gives -1.
            int place = m.find(from) ? parse(m.group()) : -1;
            // A repeated line with the same place reports nothing, so QUEUED comes only for the
            // first queue line or a changed place.
            if (queued && place == position) return Event.NONE;
            queued = true;
            position = place;
            return Event.QUEUED;
        }
        if (queued) {
            for (String word : LET_IN_WORDS) {
                if (line.contains(word)) return letIn();
            }
        }
        return Event.NONE;
    }

    /** A new dimension or player entity: while queued, the queue let the player in. */
    public Event onWorldChange() {
        return queued ? letIn() : Event.NONE;
    }

    /** The place in the queue, or -1 when unknown. */
    public int position() {
        return position;
    }

    private Event letIn() {
        reset();
        return Event.LET_IN;
    }

    private static int parse(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException tooLong) {
            return -1;
        }
    }
}
